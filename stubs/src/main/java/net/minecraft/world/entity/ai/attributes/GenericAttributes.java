// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.GenericAttributes (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.attributes;

public class GenericAttributes {
    public static AttributeBase a = new AttributeBase();
    public static AttributeBase l = new AttributeBase();
}
