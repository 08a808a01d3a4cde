/*
 * Starts two device-token clients and builds a device-information JSON string. getDVToken and
 * getAliFGToken each parse a JSON config whose boolean "a" gates initialization. Each keeps the
 * caller's listener in a field and reports failures through it with the milliseconds elapsed since
 * the call began. removeDVTokenListener and removeAliFGTokenListener clear those fields.
 * buildDeviceInfo is static and gathers build, screen, storage, clock, package, network and
 * settings values into one JSONObject, with keys written as decimal character codes that
 * fromCharCodes turns into text.
 */
package aai.security;

import ai.advance.event.NetworkUtil;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.datavisor.vangogh.face.DVTokenClient;

import face.security.device.api.FaceSecDevice;

import token.AliFGCallback;
import token.DVTokenCallback;

import hardware.CpuInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonHelper;

public class AAIDVID {

    /**
     * Created fresh by each getDVToken call from this instance and the start time, then handed to
     * initToken; cleared by removeDVTokenListener.
     */
    public DVTokenCallback dvTokenCallback;
    /**
     * Set by getDVToken and possibly null, so every notification checks it first.
     */
    public DVTokenListener dvTokenListener;
    public AliFGTokenListener aliFgTokenListener;

    // Builds a string from space-separated decimal character codes.
    public static String fromCharCodes(String codesStr) {
        StringBuilder sb = new StringBuilder();
        String[] codes = codesStr.split(" ");
        for (String code : codes) {
            // Each token must be a decimal integer, e.g. "65 66" gives "AB". An empty token, such
            // as from a double space, makes parseInt throw NumberFormatException, and values above
            // 65535 are truncated by the char cast.
            sb.append((char) Integer.parseInt(code));
        }
        return sb.toString();
    }

    /**
     * Uses getRealMetrics, so the size covers the whole display including system decoration areas,
     * in pixels for the current orientation; width comes first, height second.
     */
    public static Pair getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new Pair<>(width, height);
    }

    /**
     * Checks run in order: a null client yields "no_client", empty data "dfp_info_empty", and a
     * false "a" flag "not_open". Data is parsed only after the first two checks pass. When "a" is
     * true, the custom domain is set before initToken, and onInitClientSucceed is reported right
     * after initToken returns.
     */
    public void getDVToken(String data, Context context, DVTokenListener dvTokenListener) throws JSONException {
        long startTime = System.currentTimeMillis();
        this.dvTokenListener = dvTokenListener;
        // The callback is built before any check, so it exists even when initialization then
        // fails.
        dvTokenCallback = new DVTokenCallback(this, startTime);

        DVTokenClient vangoghClient = DVTokenClient.getInstance(context);
        if (vangoghClient == null) {
            if (this.dvTokenListener != null) {
                this.dvTokenListener.onInitClientFailed("no_client", (int) (System.currentTimeMillis() - startTime));
                return;
            }
            return;
        } else if (TextUtils.isEmpty(data)) {
            if (this.dvTokenListener != null) {
                this.dvTokenListener.onInitClientFailed("dfp_info_empty", (int) (System.currentTimeMillis() - startTime));
                return;
            }
            return;
        }
        JSONObject jsonInfo = new JSONObject(data);
        // getBoolean throws JSONException if "a" is missing or not a boolean, while optString
        // gives an empty string for a missing "b", "c" or "d".
        if (jsonInfo.getBoolean("a")) {
            String customDomain = jsonInfo.optString("d");
            String appName = jsonInfo.optString("b");
            String tokenKey = jsonInfo.optString("c");
            vangoghClient.setDVCustomDomain(customDomain);
            vangoghClient.initToken(appName, tokenKey, null, this.dvTokenCallback);
            if (this.dvTokenListener != null) {
                this.dvTokenListener.onInitClientSucceed((int) (System.currentTimeMillis() - startTime));
                return;
            }
        } else if (this.dvTokenListener != null) {
            this.dvTokenListener.onInitClientFailed("not_open", (int) (System.currentTimeMillis() - startTime));
            return;
        }
    }


    /**
     * Declares no checked exceptions, yet any Throwable, including a JSONException from bad data,
     * is rethrown unchanged through sneakyThrow. When "a" is true, the whole config, converted by
     * JsonHelper.toMap, goes to initWithOptions and no listener call follows, so the listener only
     * hears about failures.
     */
    public void getAliFGToken(String data, Context context, AliFGTokenListener aliFgTokenListener) {
        try {
            long startTime = System.currentTimeMillis();
            this.aliFgTokenListener = aliFgTokenListener;
            FaceSecDevice instance = FaceSecDevice.getInstance();
            if (instance == null) {
                if (this.aliFgTokenListener != null) {
                    this.aliFgTokenListener.onInitClientFailed("ali_fg_no_client", (int) (System.currentTimeMillis() - startTime));
                    return;
                }
                return;
            }
            JSONObject jsonInfo = new JSONObject(data);
            if (jsonInfo.getBoolean("a")) {
                instance.initWithOptions(context, JsonHelper.toMap(jsonInfo), null, new AliFGCallback());
                return;
            }
            if (this.aliFgTokenListener != null) {
                this.aliFgTokenListener.onInitClientFailed("ali_fg_not_open", (int) (System.currentTimeMillis() - startTime));
            }
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler, because sneakyThrow throws before it
            // can return.
            throw sneakyThrow(thrown);
        }
    }

    public void removeAliFGTokenListener() {
        aliFgTokenListener = null;
    }

    /**
     * Also drops the callback, so the next getDVToken builds a new one.
     */
    public void removeDVTokenListener() {
        dvTokenListener = null;
        dvTokenCallback = null;
    }

    /**
     * Values are added one by one to a single JSONObject. A Throwable stops the filling, but the
     * keys written so far are still returned, so output can be partial. str is stored as given
     * under its own key.
     */
    public static String buildDeviceInfo(Context context, String str) {
        JSONObject info = new JSONObject();
        try {
            JsonHelper.put(info, fromCharCodes("109 97 110 117 102 97 99 116 117 114 101 114"), Build.MANUFACTURER);
            JsonHelper.put(info, fromCharCodes("99 112 117 67 111 114 101 78 117 109 98 101 114"), CpuInfoUtil.getCpuCoreCount());
            JsonHelper.put(info, fromCharCodes("104 97 114 100 119 97 114 101"), Build.HARDWARE);
            JsonHelper.put(info, fromCharCodes("98 114 97 110 100"), Build.BRAND);
            JsonHelper.put(info, fromCharCodes("99 112 117 65 66 73"), Build.CPU_ABI);
            JsonHelper.put(info, fromCharCodes("99 112 117 65 66 73 50"), Build.CPU_ABI2);
            JsonHelper.put(info, fromCharCodes("109 111 100 101 108"), Build.MODEL);
            
            // getScreenSize is called twice, once for each dimension.
            JsonHelper.put(info, fromCharCodes("115 99 114 101 101 110 87 105 100 116 104"), getScreenSize(context).first);
            JsonHelper.put(info, fromCharCodes("115 99 114 101 101 110 72 101 105 103 104 116"), getScreenSize(context).second);
            JsonHelper.put(info, fromCharCodes("100 105 115 107 84 111 116 97 108 83 105 122 101"), Environment.getDataDirectory().getTotalSpace());
            // Boot time is estimated as wall-clock time minus time since boot, with nanoseconds
            // divided by 1,000,000 to get milliseconds. For example, a clock of 1,000,000 ms and
            // 250,000,000,000 ns elapsed gives 1,000,000 − 250,000 = 750,000.
            JsonHelper.put(info, fromCharCodes("98 111 111 116 84 105 109 101"), System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() / 1000000));
            JsonHelper.put(info, fromCharCodes("117 112 84 105 109 101"), SystemClock.uptimeMillis());

            // Each package lookup has its own try, so one failure leaves only that value at its
            // default: 0 for the times, null for the version name.
            long lastUpdateTime = 0;
            try {
                lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            } catch (Exception e) {}
            JsonHelper.put(info, fromCharCodes("97 112 112 76 97 115 116 85 112 100 97 116 101 84 105 109 101"), lastUpdateTime);

            long firstInstallTime = 0;
            try {
                firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {}
            JsonHelper.put(info, fromCharCodes("97 112 112 73 110 115 116 97 108 108 84 105 109 101"), firstInstallTime);

            JsonHelper.put(info, fromCharCodes("105 109 101 105 65 110 100 114 111 105 100"), "");
            JsonHelper.put(info, fromCharCodes("116 101 110 97 110 116 73 100"), context.getPackageName());
            JsonHelper.put(info, fromCharCodes("108 111 99 97 108 68 101 118 105 99 101 73 100"), str);
            // This value is a fixed literal, not read from the device.
            JsonHelper.put(info, fromCharCodes("119 105 102 105 77 97 99"), "02:00:00:00:00:00");
            JsonHelper.put(info, fromCharCodes("105 112 118 54 87 105 102 105 77 97 99"), NetworkUtil.readPrimaryInfo(context));
            JsonHelper.put(info, fromCharCodes("105 112 118 54 77 111 98 105 108 101 77 97 99"), NetworkUtil.readSecondaryInfo(context));

            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {}
            // Null if the settings read failed; it is passed to JsonHelper.put as is.
            JsonHelper.put(info, fromCharCodes("97 110 100 114 111 105 100 73 100"), androidId);

            JsonHelper.put(info, fromCharCodes("97 112 112 73 100"), context.getPackageName());

            String appVersion = null;
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {}
            JsonHelper.put(info, fromCharCodes("97 112 112 86 101 114 115 105 111 110"), appVersion);
        } catch (Throwable th) {}
        return info.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original Throwable propagates unwrapped
        // and the declared RuntimeException is never actually returned.
        throw (T) thrown;
    }
}
