// Stand-in for Minecraft's net.minecraft.network.syncher.DataWatcherObject (Spigot names): only the members this plug-in calls.
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
    private final int id;
    private final DataWatcherSerializer<T> serializer;
    public DataWatcherObject(int id, DataWatcherSerializer<T> serializer) { this.id = id; this.serializer = serializer; }
    public int a() { return id; }
    public DataWatcherSerializer<T> b() { return serializer; }
}
