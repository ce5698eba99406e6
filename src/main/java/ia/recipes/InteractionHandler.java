/*
 * Declares the hooks a handler supplies for player interactions: block use returning an
 * InteractionResult, attacks and entity use, movement, respawn, quit, item-slot writes into
 * ProtocolLib packets and potion effect lookups. The two default entity-interaction methods build
 * a Bukkit event for the main hand, pass it to EventUtils.fireEvent, and call onEntityUse only
 * when that returns true, so implementers handle both kinds of entity use in a single method.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public interface InteractionHandler {
    InteractionResult interact(Player p, EquipmentSlot equipmentSlot, Location blockLocation, BlockFace blockFace);

    void resetPlayer(Player p);

    int getSlotCount(Player p);

    void writeItemSlot(PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item);

    void onAttack(Player player, Entity entity);

    void onEntityUse(Player player, Entity entity);

    /**
     * The vector is passed only into the event; onEntityUse does not receive it.
     */
    default void onInteractAt(Player player, Entity entity, Vector vector){
        var event = new PlayerInteractAtEntityEvent(player, entity, vector, EquipmentSlot.HAND);
        if(EventUtils.fireEvent(event)) {
            onEntityUse(player, entity);
        }
    }

    default void onInteract(Player player, Entity entity){
        var event = new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND);
        if(EventUtils.fireEvent(event)) {
            onEntityUse(player, entity);
        }
    }

    Object getEffect(PotionEffectType type);

    void onMove(Player player, Location from, Location to);

    /**
     * Both item hooks default to doing nothing, so implementers override only those they need.
     */
    default void onItemsAdded(Player player, @NotNull Collection<String> itemStacks) {
    }

    default void onItemsRemoved(Player player, @NotNull Collection<String> itemStacks) {
    }

    void onRespawn(Player player);

    void onQuit(Player player);
}
