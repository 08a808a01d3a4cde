/*
 * Small org.json helpers: a put that never throws, and a shallow copy of an object into a map.
 */
package json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonHelper {
    private JsonHelper() {}

    /**
     * Puts the value; a key or value that JSONObject refuses is left out.
     */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are copied as stored: a nested object stays a JSONObject, and an explicit
            // JSON null becomes JSONObject.NULL rather than null.
            map.put(key, object.opt(key));
        }
        return map;
    }
}
