// Stand-in for Minecraft's net.minecraft.network.syncher.DataWatcher (Spigot names): only the members this plug-in calls.
package net.minecraft.network.syncher;

import java.util.List;
import net.minecraft.network.PacketDataSerializer;

public class DataWatcher {
    public <T> void set(DataWatcherObject<T> key, T value) {
    }
    public <T> void b(DataWatcherObject<T> key, T value) {
    }
    public List<DataWatcher.b<?>> c() {
        return null;
    }
    public static void a(List<DataWatcher.Item<?>> items, PacketDataSerializer out) {
    }

    public static class Item<T> {
        private final DataWatcherObject<T> key;
        private T value;
        public Item(DataWatcherObject<T> key, T value) { this.key = key; this.value = value; }
        public DataWatcherObject<T> a() { return key; }
        public T b() { return value; }
        public void a(T value) { this.value = value; }
        public DataWatcher.b<T> e() { return new DataWatcher.b<>(key.a(), key.b(), value); }
    }

    public static class b<T> {
        private final int id;
        private final DataWatcherSerializer<T> serializer;
        private final T value;
        public b(int id, DataWatcherSerializer<T> serializer, T value) { this.id = id; this.serializer = serializer; this.value = value; }
        public void a(PacketDataSerializer out) { out.c(id); }
    }
}
