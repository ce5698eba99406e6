// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.DataWatcher (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class DataWatcher {
}
