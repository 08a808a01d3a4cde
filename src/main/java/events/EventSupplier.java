/*
 * Produces one EventData each time buildEvent is called.
 */
package events;

public interface EventSupplier {
    EventData buildEvent();
}
