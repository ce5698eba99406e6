// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity (Spigot names): ProtocolLib reads its fields in this order.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3D;

public class PacketPlayOutSpawnEntity implements Packet<PacketListenerPlayOut> {
    private int id;
    private UUID uuid;
    private EntityTypes<?> type;
    private double x, y, z;
    private int velocityX, velocityY, velocityZ;
    private byte pitch, yaw, headYaw;
    private int data;

    /** Reading the buffer needs a live server: the fields stay unset until written. */
    private PacketPlayOutSpawnEntity(PacketDataSerializer data) {
    }

    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float pitch, float yaw, EntityTypes<?> type, int data, Vec3D velocity) {
        this(id, uuid, x, y, z, pitch, yaw, type, data, velocity, 0);
    }

    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float pitch, float yaw, EntityTypes<?> type, int data, Vec3D velocity, double headYaw) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        // The velocity argument is ignored and all three velocity fields stay 0, unlike Minecraft,
        // which stores the given velocity scaled to protocol units.
        this.velocityX = 0;
        this.velocityY = 0;
        this.velocityZ = 0;
        this.pitch = (byte) (pitch * 256 / 360);
        this.yaw = (byte) (yaw * 256 / 360);
        this.headYaw = (byte) (headYaw * 256 / 360);
        this.data = data;
    }
}
