/*
 * Turns an event name and a parameter map into EventData on demand. The map is copied into a new
 * HashMap, so later changes to the caller's map do not reach the built event. Both type paths
 * build the same event with needUpload false.
 */
package aai.telemetry;

import events.EventData;
import events.EventSupplier;

import java.util.HashMap;
import java.util.Map;

public final class ParamEventSupplier implements EventSupplier {

    public final int type;
    public final String name;
    public final Map params;

    public ParamEventSupplier(String name, Map map, int type) {

        this.type = type;
        this.name = name;
        this.params = map;

    }

    @Override
    public final EventData buildEvent() {
        switch (type) {
            case 0: {
                // String.valueOf turns a null name into the text "null".
                String eventName = String.valueOf(name);
                HashMap eventParams = new HashMap<>();
                // putAll throws NullPointerException when params is null.
                eventParams.putAll(params);

                EventData data = new EventData();
                data.name = eventName;
                data.params = eventParams;
                data.needUpload = false;
                return data;

            }
            default: {
                String eventName = String.valueOf(name);
                HashMap eventParams = new HashMap<>();
                eventParams.putAll(params);

                EventData data = new EventData();
                data.name = eventName;
                data.params = eventParams;
                data.needUpload = false;
                return data;
            }

        }

    }
}
