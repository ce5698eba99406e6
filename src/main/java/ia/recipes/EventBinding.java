/*
 * Pairs an event class with the handler run for events of that class.
 */
package ia.recipes;

public class EventBinding {
    public final Class eventType;
    public final ActionHandler handler;

    public EventBinding(Class eventType, ActionHandler handler) {
        this.eventType = eventType;
        this.handler = handler;
    }
}
