/*
 * One instance per process, built from the first context it is given. It reads JSON text from a
 * private preferences file and parses that text on each call.
 */
package com.selnera;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detection config: JSON text in the app's SharedPreferences, which the app writes there.
 */
public final class ConfigStore {
    public static final String PREFERENCES_NAME = "selnera_config";
    private static ConfigStore instance;
    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * The stored config under that key, or null when there is none.
     */
    public JSONObject getConfig(String key) throws JSONException {
        String text = preferences.getString(key, null);
        // Each call parses the text again. Stored text that isn't a JSON object throws
        // JSONException.
        return text == null ? null : new JSONObject(text);
    }
}
