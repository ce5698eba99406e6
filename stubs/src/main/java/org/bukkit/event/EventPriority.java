// Stand-in for the Bukkit API's org.bukkit.event.EventPriority: listeners run in this order, MONITOR last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
