package com.datavisor.vangogh.bridge;

/**
 * Stand-in for the outside bridge's decoder, which can't be had here: the hidden strings stay as
 * written, so convert returns its argument unchanged.
 */
public final class crypto {
    private crypto() {}

    public static String convert(String text) {
        return text;
    }
}
