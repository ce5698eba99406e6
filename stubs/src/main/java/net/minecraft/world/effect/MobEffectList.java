// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectList (Spigot names): only the members this plug-in calls.
package net.minecraft.world.effect;

public class MobEffectList {
    public static MobEffectList a(int id) {
        return null;
    }
}
