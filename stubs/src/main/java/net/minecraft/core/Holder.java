// Stand-in for Minecraft's net.minecraft.core.Holder (Spigot names): only the members this plug-in calls.
package net.minecraft.core;

public interface Holder<T> {
    public static <T> Holder<T> a(T value) { return () -> value; }
    T a();
}
