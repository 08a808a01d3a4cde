/*
 * One shared client ignores context and options; a domain once set stays for every later token.
 */
package com.datavisor.vangogh.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the outside device-token SDK, which no registry serves. The token it hands to the
 * callback, later on the main thread, is computed from the app name, the key and the domain.
 */
public final class DVTokenClient {
    public interface TokenCallback {
        void onToken(String token);
    }

    private static DVTokenClient instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String customDomain = "";

    private DVTokenClient() {}

    public static synchronized DVTokenClient getInstance(Context context) {
        if (instance == null) {
            instance = new DVTokenClient();
        }
        return instance;
    }

    public void setDVCustomDomain(String domain) {
        customDomain = domain;
    }

    public void initToken(String appName, String key, Map<String, String> options, TokenCallback callback) {
        String seed = appName + '\n' + key + '\n' + customDomain;
        String token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        mainHandler.post(() -> callback.onToken(token));
    }
}
