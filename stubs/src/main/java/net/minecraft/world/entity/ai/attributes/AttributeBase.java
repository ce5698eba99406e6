// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeBase (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeBase {
}
