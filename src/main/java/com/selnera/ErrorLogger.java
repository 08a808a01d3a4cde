/*
 * Logs a throwable at warning level under the HookDetector tag.
 */
package com.selnera;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {}

    public static void log(Throwable throwable) {
        Log.w("HookDetector", throwable);
    }
}
