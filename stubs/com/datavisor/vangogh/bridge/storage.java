/*
 * globalGet ignores flags; an unset space gives null.
 */
package com.datavisor.vangogh.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside bridge's store, which can't be had here: a plain in-memory store of
 * text by space. The bridge's native side fills it; here globalPut does.
 */
public final class storage {
    private static final Map<String, String> SPACES = new ConcurrentHashMap<>();

    private storage() {}

    public static void globalPut(String space, String text) {
        SPACES.put(space, text);
    }

    public static String globalGet(String space, int flags) {
        return SPACES.get(space);
    }
}
