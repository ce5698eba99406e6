// Stand-in for Minecraft's net.minecraft.tags.TagKey (Spigot names): only the members this plug-in calls.
package net.minecraft.tags;

public class TagKey<T> {
}
