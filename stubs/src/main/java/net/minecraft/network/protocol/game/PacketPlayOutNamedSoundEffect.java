// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutNamedSoundEffect (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEffect;

public class PacketPlayOutNamedSoundEffect implements Packet<PacketListenerPlayOut> {
    public Holder<SoundEffect> a() {
        return null;
    }
}
