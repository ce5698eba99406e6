// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifiable (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifiable {
    private double value;
    public void setValue(double value) { this.value = value; }
    public void a(double value) { this.value = value; }
}
