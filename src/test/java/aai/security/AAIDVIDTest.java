/*
 * Tests AAIDVID against the stub device-token and device-security SDKs: token requests, their
 * failure codes, removal of the listener and building the device-info JSON. Callbacks land in the
 * heard list in the order they arrive. The stub token client posts its token to the main looper,
 * so tests idle the looper to receive it. Each test starts from a new list, so earlier tests
 * cannot leave callbacks behind.
 */
package aai.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AAIDVIDTest {
    private static final String OPEN = "{\"a\":true,\"b\":\"demo-app\",\"c\":\"token-key\",\"d\":\"device.test\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds one entry per callback, in arrival order, so assertions check both which callbacks
     * fired and their sequence.
     */
    private final List<String> heard = new ArrayList<>();

    private final DVTokenListener dvListener = new DVTokenListener() {
        @Override
        public void onInitClientFailed(String code, int elapsedMillis) {
            heard.add("failed:" + code);
        }

        @Override
        public void onInitClientSucceed(int elapsedMillis) {
            heard.add("succeed");
        }

        @Override
        public void onTokenReceived(String token, int elapsedMillis) {
            heard.add("token:" + token);
        }
    };

    @Test
    public void dvTokenStartsTheClientAndTheTokenComesLater() throws Exception {
        new AAIDVID().getDVToken(OPEN, context, dvListener);
        // Init success is reported before getDVToken returns, while the token only arrives once
        // the main looper runs the posted task.
        assertEquals(List.of("succeed"), heard);

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        // The stub token is a UUID string: 36 characters of lowercase hex digits and dashes.
        assertTrue(heard.get(1), heard.get(1).matches("token:[0-9a-f-]{36}"));
    }

    @Test
    public void dvTokenFailuresAndARemovedListener() throws Exception {
        AAIDVID dvid = new AAIDVID();
        // "a" false gives not_open and empty text gives dfp_info_empty, both through the listener;
        // malformed JSON instead throws to the caller and adds no callback, so only two entries
        // are heard.
        dvid.getDVToken("{\"a\":false}", context, dvListener);
        dvid.getDVToken("", context, dvListener);
        assertThrows(JSONException.class, () -> dvid.getDVToken("{not json", context, dvListener));
        assertEquals(List.of("failed:not_open", "failed:dfp_info_empty"), heard);

        heard.clear();
        dvid.getDVToken(OPEN, context, dvListener);
        // The listener is removed after the request but before the main looper delivers the token,
        // so the token is dropped and only succeed is heard.
        dvid.removeDVTokenListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("succeed"), heard);
    }

    @Test
    public void aliFgTokenHandsTheWholeObjectOnOrFails() {
        AAIDVID dvid = new AAIDVID();
        AliFGTokenListener listener = (code, elapsedMillis) -> heard.add("failed:" + code);

        dvid.getAliFGToken("{\"a\":true,\"b\":\"demo-app\"}", context, listener);
        // On success the listener is not called; the result is logged, and the text shows code 0
        // and the options in the stub's key-ordered map form.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("AliFG init result: 0 {a=true, b=demo-app}")));

        dvid.getAliFGToken("{\"a\":false}", context, listener);
        assertEquals(List.of("failed:ali_fg_not_open"), heard);
        assertThrows(JSONException.class, () -> dvid.getAliFGToken("[broken", context, listener));
    }

    @Test
    public void deviceInfoIsFilledFromTheDevice() throws Exception {
        // buildDeviceInfo is static; it returns JSON with at least 20 entries, including the given
        // local id and the package name.
        JSONObject info = new JSONObject(AAIDVID.buildDeviceInfo(context, "local-id-7"));

        assertTrue(info.toString(), info.length() >= 20);
        String text = info.toString();
        assertTrue(text.contains("\"local-id-7\""));
        assertTrue(text.contains("\"" + context.getPackageName() + "\""));
        // The processor count appears as a bare number followed by a comma, so it is stored
        // unquoted and is not the last entry.
        assertTrue(text.contains(":" + Runtime.getRuntime().availableProcessors() + ","));
    }
}
