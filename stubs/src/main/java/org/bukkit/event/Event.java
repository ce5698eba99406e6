// Stand-in for the Bukkit API's org.bukkit.event.Event: the base of every event.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }

    /** The listeners of this event's type (the nearest class declaring a static getHandlerList). */
    public abstract HandlerList getHandlers();

    /** What happens to an interaction: DENY stops it, ALLOW forces it, DEFAULT lets the server decide. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
