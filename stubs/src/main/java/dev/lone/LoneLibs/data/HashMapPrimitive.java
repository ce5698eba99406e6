// Stand-in for LoneLibs' dev.lone.LoneLibs.data.HashMapPrimitive: a map keyed by primitive ints.
package dev.lone.LoneLibs.data;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

public class HashMapPrimitive<V> extends Int2ObjectOpenHashMap<V> {
}
