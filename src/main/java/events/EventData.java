/*
 * One telemetry event: a name, its parameters and whether it should be uploaded.
 */
package events;

import java.util.Map;

public final class EventData {
    public String name;
    public Map<String, Object> params;
    public boolean needUpload;
}
