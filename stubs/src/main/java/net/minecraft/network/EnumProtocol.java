// Stand-in for Minecraft's net.minecraft.network.EnumProtocol (Spigot names): the play protocol's packet classes and ids.
package net.minecraft.network;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.EnumProtocolDirection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.PacketPlayInBlockDig;
import net.minecraft.network.protocol.game.PacketPlayInUseEntity;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutBlockChange;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutEntityTeleport;
import net.minecraft.network.protocol.game.PacketPlayOutGameStateChange;
import net.minecraft.network.protocol.game.PacketPlayOutHeldItemSlot;
import net.minecraft.network.protocol.game.PacketPlayOutMount;
import net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange;
import net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore;
import net.minecraft.network.protocol.game.PacketPlayOutSetSlot;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;

/**
 * Each protocol keeps, per direction, the ids of its packet classes (ProtocolLib reads these maps by reflection to
 * register its packet types). Only the play packets the stand-in has are listed; ids are list positions.
 */
public enum EnumProtocol {
    PLAY(List.of(PacketPlayOutEntityDestroy.class, PacketPlayOutEntityEquipment.class, PacketPlayOutHeldItemSlot.class,
            ClientboundPlayerInfoUpdatePacket.class, PacketPlayOutScoreboardScore.class, PacketPlayOutSetSlot.class,
            PacketPlayOutGameStateChange.class, PacketPlayOutBlockChange.class, PacketPlayOutMultiBlockChange.class,
            PacketPlayOutEntityTeleport.class, PacketPlayOutEntityMetadata.class, PacketPlayOutSpawnEntity.class,
            PacketPlayOutMount.class), List.of(PacketPlayInUseEntity.class, PacketPlayInBlockDig.class));

    private final Map<EnumProtocolDirection, Flow> flows = new EnumMap<>(EnumProtocolDirection.class);

    EnumProtocol(List<Class<? extends Packet<?>>> clientbound, List<Class<? extends Packet<?>>> serverbound) {
        flows.put(EnumProtocolDirection.CLIENTBOUND, new Flow(clientbound));
        flows.put(EnumProtocolDirection.SERVERBOUND, new Flow(serverbound));
    }

    /** The packets of one direction. */
    public static final class Flow {
        private final Codec codec;

        Flow(List<Class<? extends Packet<?>>> packets) {
            codec = new Codec(packets);
        }
    }

    /** Packet class to id, and back from an id to a packet read from a buffer. */
    public static final class Codec {
        private final Map<Class<?>, Integer> ids = new HashMap<>();

        Codec(List<Class<? extends Packet<?>>> packets) {
            packets.forEach(c -> ids.put(c, ids.size()));
        }

        /** Reading packets from the wire needs a live server. */
        public Packet<?> a(int id, PacketDataSerializer buf) {
            throw new UnsupportedOperationException("no packet reading on the stand-in server");
        }
    }
}
