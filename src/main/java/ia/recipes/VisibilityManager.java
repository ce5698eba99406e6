/*
 * Holds the running PacketSender backend and a list of packets marked to be skipped once, all
 * behind static methods. init() must run before any other static method except isInitialized,
 * since each of the others reads the instance without a null check. isInitialized reports whether
 * both the instance and its backend exist. A packet marked with setSuppressed stays marked until
 * consumeSuppressed or isSuppressed first sees it; that call unmarks it and returns true.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import dev.lone.LoneLibs.data.ConcurrentArrayList;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.entity.Player;

public final class VisibilityManager {

    public PacketSender backend;

    static VisibilityManager instance;

    ConcurrentArrayList suppressedPackets = new ConcurrentArrayList();

    /**
     * This stays null below 1_20_R3 or when either class fails to load, in which case
     * writeBlankFormat writes null.
     */
    private static Object blankFormat = null;

    static {
        // Attempt to load the BlankFormat class. If it does not load, do not initialize it.
        if(Version.isAtLeast(Version.v1_20_R3)) {
            String blankFormatClassName = "net.minecraft.network.chat.numbers.BlankFormat";
            String scoreboardPacketClassName = "net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore";

            Class blankFormatClass = ReflectionUtil.loadClassOrNull(blankFormatClassName);
            Class scoreboardClass = ReflectionUtil.loadClassOrNull(scoreboardPacketClassName);

            if(blankFormatClass != null && scoreboardClass != null) {
                // The scoreboard score class is only checked for presence. The value comes from
                // BlankFormat itself, via getFieldValueByType with its own type and index 0.
                blankFormat = ReflectionUtil.getFieldValueByType(blankFormatClass, blankFormatClass, 0);
            } else {
                Log.warn("Failed to find BlankFormat or PacketPlayOutScoreboardScore class.");
            }
        }
    }

    VisibilityManager() {
        backend = (PacketSender) ServiceLocator.getImplementation(PacketSender.class);
    }

    public static PacketSender getBackend() {
        return instance.backend;
    }

    public static boolean isInitialized() {
        return instance != null && instance.backend != null;
    }

    public static void init() {
        instance = new VisibilityManager();
    }

    /** Sends an already serialized packet. */
    public static void setPlayerData(Player player, Object x) {
        instance.backend.sendSerializedRaw(player, x);
    }

    public static void clearPlayerData(Player player) {
        instance.backend.removeHandlers(player);
    }

    public static boolean isSuppressed(PacketContainer packet) {
        return consumeSuppressed(packet.getHandle());
    }

    public static boolean consumeSuppressed(Object packet) {
        if(instance.suppressedPackets.containsKey(packet)) {
            instance.suppressedPackets.remove(packet);
            return true;
        }
        return false;
    }

    public static void setSuppressed(PacketContainer container, boolean isSuppressed) {
        setSuppressed(container.getHandle(), isSuppressed);
    }

    public static void setSuppressed(Object packet, boolean isSuppressed) {
        if(!isSuppressed) {
            instance.suppressedPackets.remove(packet);
        } else {
            instance.suppressedPackets.add(packet);
        }
    }
    public static void writeBlankFormat(PacketContainer container, int index) {
        StructureModifier<Object> modifier = container.getModifier();
        // The index counts over all of the packet's fields, since getModifier() is not narrowed to
        // a type.
        modifier.write(index, blankFormat);
    }

}
