/*
 * Per-monitor session state: an id, start and detection times that stay null until set, and two
 * maps, each paired with its own lock object.
 */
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
    public final HashMap<String, Long> firstTimeMap = new HashMap<>();
    public final Object extraLock = new Object();
    public final HashMap<String, Object> extraParams = new HashMap<>();
}
