package events;

import java.util.HashMap;

/**
 * One monitor's session; the maps are read and written under their locks.
 */
public final class TelemetrySession {
    public String sessionId;
    public Long startTime;
    public Long detectionTime;
    public final Object firstTimeLock = new Object();
    public HashMap<String, Long> firstTimeMap;
    public final Object extraLock = new Object();
    public HashMap<String, Object> extraParams;
}
