/*
 * Loads a native library once, in the static initializer, and exposes its entry points as static
 * native methods. nativeLoaded records whether loading worked. EventMonitor.trackSync checks that
 * flag before calling into native code, because calling a native method without the library throws
 * UnsatisfiedLinkError.
 */
package aai.telemetry;

import core.Logger;

public class AAITelemetryJNI {
    /**
     * Written only by the static initializer; it stays false after a load failure.
     */
    public static boolean nativeLoaded;

    static {
        try {
            System.loadLibrary("aai_core_v1.4.5");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            nativeLoaded = false;
            Logger.log("Liveness JNI library load failed:" + e.getMessage());
        }
    }

    public static native byte[] O0();

    public static native void O00000(String env, String config);

    public static native void O00000000(String key, String value);

    public static native byte[] O0OO0oOo0o0(String name, String key, byte[] data, byte[] extraData, long timestamp);

    /**
     * EventMonitor.trackSync passes the event JSON string and the current time in milliseconds
     * here, then writes the returned bytes to a file.
     */
    public static native byte[] O0OO0oOo0o00000(String json, long timestamp);

    public static native byte[] O0OO0oOo0o0o(byte[][] blocks);

    public static native String O0OO0oOo0o0o0(String input);

    public static native byte[] O0OO0oOo0o0oooo(String tenantId, String data, String appId, long timestamp, String signature);

    public static native byte[] O0OO0oOo0o0ooooo(String appId, String key, String value, String version, String platform,
            String extra, long timestamp);

    public static native byte[] O0o();

    public static native void O0ooE(String userAgent);

    public static native String oOo00oo0(String input, String key);

    public static native String oOo00oo0o(String input, String isFixedLength);

    public static native void ooooooooo(String appId, String token, String siteId, String eventName,
            String eventDetail, String nonce, String data, int countryCode,
            double latitude, int timeZone, boolean isDaylightSaving,
            String isp, String city, String netType, String apName,
            String ssid, String courseAngle, String ip, String model,
            String country, String region, String version);
}
