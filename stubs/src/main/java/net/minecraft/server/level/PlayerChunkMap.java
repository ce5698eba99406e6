// Stand-in for Minecraft's net.minecraft.server.level.PlayerChunkMap (Spigot names): only the members this plug-in calls.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PlayerChunkMap {
    public void a(Entity entity, Packet<?> packet) {
    }

    public static class EntityTracker {
        public void b(Packet<?> packet) {
        }
    }
}
