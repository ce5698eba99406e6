// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerAbilities (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.player;

public class PlayerAbilities {
    public boolean a;
    public boolean b;
    public boolean c;
    public boolean d;
    public float f;
    public float g;
}
