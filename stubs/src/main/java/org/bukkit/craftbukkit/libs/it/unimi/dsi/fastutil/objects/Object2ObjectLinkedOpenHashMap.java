// Stand-in for CraftBukkit 1.15's relocated copy of fastutil's Object2ObjectLinkedOpenHashMap: the served class under that name.
package org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.objects;

public class Object2ObjectLinkedOpenHashMap<K, V> extends it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap<K, V> {
}
