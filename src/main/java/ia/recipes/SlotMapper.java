package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;

import java.util.Collections;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Player slot helpers: Bukkit slot to NMS slot name, equipment packets, the looked-at block, client slot resync.
 */
public class SlotMapper {
    private static final SlotMapper instance = new SlotMapper();
    private static final EnumWrappers.ItemSlot[] SLOTS = {EnumWrappers.ItemSlot.MAINHAND, EnumWrappers.ItemSlot.OFFHAND,
            EnumWrappers.ItemSlot.FEET, EnumWrappers.ItemSlot.LEGS, EnumWrappers.ItemSlot.CHEST, EnumWrappers.ItemSlot.HEAD};

    public static SlotMapper getInstance() {
        return instance;
    }

    /** Writes slot and item into an equipment packet: a slot-item pair list from 1.16, two fields before. */
    public void writeEquipment(PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item) {
        if (Version.isAtLeast(Version.v1_16_R3)) {
            packet.getSlotStackPairLists().write(0, Collections.singletonList(new Pair<>(slot, item)));
        } else {
            packet.getItemSlots().write(0, slot);
            packet.getItemModifier().write(0, item);
        }
    }

    /** A swing at a model hits the entity it stands for, as a bare hand does. */
    public void handleSwing(Player player, Entity target) {
        if (target instanceof Damageable) {
            ((Damageable) target).damage(1.0, player);
        }
    }

    /** The packet showing the item in the player's slot; a null item stands for the player's own, null if none. */
    public static SlotItem getSlotItem(Player player, EnumWrappers.ItemSlot slot, ItemStack item) {
        if (item == null) {
            item = player.getEquipment().getItem(slot == EnumWrappers.ItemSlot.MAINHAND ? EquipmentSlot.HAND
                    : slot == EnumWrappers.ItemSlot.OFFHAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.valueOf(slot.name()));
            if (item == null) {
                return null;
            }
        }
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_EQUIPMENT);
        packet.getIntegers().write(0, player.getEntityId());
        instance.writeEquipment(packet, slot, item);
        return new SlotItem(packet);
    }

    /** Shows the other players of the world the player's equipment, or air in every slot when not shown. */
    public static void update(Player player, boolean shown) {
        for (EnumWrappers.ItemSlot slot : SLOTS) {
            SlotItem item = getSlotItem(player, slot, shown ? null : new ItemStack(Material.AIR));
            for (Player viewer : player.getWorld().getPlayers()) {
                if (item != null && viewer != player) {
                    ArrowUtil.sendPacket(viewer, item.getPacket(), false);
                }
            }
        }
    }

    /** Teleports of a riding player come from the ride itself. */
    public static boolean isInternalTeleport(PlayerTeleportEvent event) {
        return event.getPlayer().isInsideVehicle();
    }

    /** Plays the swing of the hand to the player and the players around. */
    public static void swingHand(Player player, EquipmentSlot hand) {
        if (hand == EquipmentSlot.OFF_HAND) player.swingOffHand();
        else player.swingMainHand();
    }

    /** The NMS name of the slot, as EnumItemSlot.fromName reads it. */
    public static String toNmsName(EquipmentSlot slot) {
        switch (slot) {
            case HAND: return "mainhand";
            case OFF_HAND: return "offhand";
            default: return slot.name().toLowerCase();
        }
    }

    /** The block the player looks at within reach (5 blocks), or null. */
    public static Block getTargetBlock(Player player) {
        return player.getTargetBlock(5);
    }

    /** Sends the player's inventory again, undoing what the client predicted. */
    public static void refreshSlots(Player player) {
        player.updateInventory();
    }

    /** Gives the effect for the given seconds; flags as the effect packet's: 1 ambient, 2 particles. */
    public static void applyPotionEffect(Player player, PotionEffectType type, byte amplifier, byte seconds, byte flags) {
        player.addPotionEffect(new PotionEffect(type, seconds * 20, amplifier, (flags & 1) != 0, (flags & 2) != 0));
    }

    public static void removePotionEffect(Player player, PotionEffectType type) {
        player.removePotionEffect(type);
    }

    /** Selects the hotbar slot on the player's client only. */
    public static void send(Player player, int slot) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.HELD_ITEM_SLOT);
        packet.getIntegers().write(0, slot);
        ArrowUtil.sendPacket(player, packet);
    }

    /** Gives the client back the slot the server holds. */
    public static void clear(Player player) {
        send(player, player.getInventory().getHeldItemSlot());
    }
}
