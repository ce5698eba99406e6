// Stand-in for Minecraft's net.minecraft.world.inventory.Container (Spigot names): only the members this plug-in calls.
package net.minecraft.world.inventory;

public class Container {
    public int j;
    public Containers<?> getType() {
        return null;
    }
    public Containers<?> a() {
        return null;
    }
}
