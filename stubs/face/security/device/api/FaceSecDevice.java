/*
 * Options print in key order; context and extra are ignored.
 */
package face.security.device.api;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the outside device-security SDK, which no registry serves. initWithOptions answers
 * at once with an outcome computed from the options: code 0 and the options it was given when
 * "a" is true, else code -1.
 */
public final class FaceSecDevice {
    public interface InitCallback {
        void onResult(int code, String message);
    }

    private static final FaceSecDevice INSTANCE = new FaceSecDevice();

    private FaceSecDevice() {}

    public static FaceSecDevice getInstance() {
        return INSTANCE;
    }

    public void initWithOptions(Context context, Map<String, Object> options, Object extra, InitCallback callback) {
        boolean open = options != null && Boolean.TRUE.equals(options.get("a"));
        callback.onResult(open ? 0 : -1, open ? new TreeMap<>(options).toString() : "not open");
    }
}
