// Stand-in for Minecraft's net.minecraft.network.syncher.DataWatcher (Spigot names): only the members this plug-in calls.
package net.minecraft.network.syncher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.PacketDataSerializer;

/** The entries of an entity's synced data, by id (the plug-in reads the map by reflection). */
public class DataWatcher {
    private final Int2ObjectMap<Item<?>> items = new Int2ObjectOpenHashMap<>();

    /** Adds an entry with its first value (entities define theirs when built). */
    public <T> void define(DataWatcherObject<T> key, T value) {
        items.put(key.a(), new Item<>(key, value));
    }
    @SuppressWarnings("unchecked")
    public <T> T a(DataWatcherObject<T> key) {
        return ((Item<T>) items.get(key.a())).b();
    }
    public <T> void set(DataWatcherObject<T> key, T value) {
        b(key, value);
    }
    @SuppressWarnings("unchecked")
    public <T> void b(DataWatcherObject<T> key, T value) {
        ((Item<T>) items.get(key.a())).a(value);
    }
    /** Every entry, packed for a metadata packet. */
    public List<DataWatcher.b<?>> c() {
        List<DataWatcher.b<?>> packed = new ArrayList<>();
        items.values().forEach(item -> packed.add(item.e()));
        return packed;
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
