/*
 * Builds EventData from one string whose role depends on type. Type 0 makes an sdk_crashed event
 * at level Crash, and type 1 an exception_handled event at level Warning, both carrying the string
 * as the "stack" parameter. Any other type uses the string as the event name with empty params.
 * needUpload is false in every case.
 */
package aai.telemetry;

import events.EventData;
import events.EventSupplier;

import java.util.HashMap;

public final class StackEventSupplier implements EventSupplier {

    /**
     * EventMonitor passes 0 for crashes, 1 for handled exceptions and 2 for name-only events.
     */
    public final int type;
    public final String stack;

    public StackEventSupplier(String stack, int type) {

        this.type = type;
        this.stack = stack;

    }

    @Override
    public final EventData buildEvent() {
        switch (type) {
            case 0: {
                HashMap extraParams = new HashMap();
                extraParams.put("level", "Crash");
                extraParams.put("stack", this.stack);

                EventData eventData = new EventData();
                eventData.name = "sdk_crashed";
                eventData.params = extraParams;
                eventData.needUpload = false;
                return eventData;
            }
            case 1: {

                HashMap extraParams = new HashMap();

                extraParams.put("level", "Warning");
                extraParams.put("stack", this.stack);

                EventData eventData = new EventData();
                eventData.name = "exception_handled";
                eventData.params = extraParams;
                eventData.needUpload = false;

                return eventData;
            }
            default: {
                // A null string becomes the event name "null".
                String eventName = String.valueOf(stack);
                HashMap eventParams = new HashMap<>();

                EventData data = new EventData();
                data.name = eventName;
                data.params = eventParams;
                data.needUpload = false;
                return data;

            }

        }

    }
}
