// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.TickList (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public interface TickList<T> {
    /** Schedules a tick of target at position after delay ticks. */
    void a(BlockPosition position, T target, int delay);
}
