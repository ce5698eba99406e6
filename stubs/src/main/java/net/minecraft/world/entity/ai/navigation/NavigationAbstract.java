// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.NavigationAbstract (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.navigation;

public class NavigationAbstract {
    public boolean l() {
        return false;
    }
}
