// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutRecipes (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.MinecraftKey;

public class PacketPlayOutRecipes implements Packet<PacketListenerPlayOut> {
    public List<MinecraftKey> a() {
        return null;
    }
    public List<MinecraftKey> b() {
        return null;
    }
    public List<MinecraftKey> c() {
        return null;
    }
    public List<MinecraftKey> d() {
        return null;
    }
}
