/*
 * Event kinds, each with a storage directory name and a file suffix.
 */
package storage;

public enum EventType {
    MIXED_EVENT("telemetry_events", ".evt");

    public final String directory;
    public final String suffix;

    EventType(String directory, String suffix) {
        this.directory = directory;
        this.suffix = suffix;
    }
}
