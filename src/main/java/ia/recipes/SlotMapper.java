package ia.recipes;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Player slot helpers: Bukkit slot to NMS slot name, the looked-at block, client slot resync.
 */
public class SlotMapper {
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
}
