package ia.recipes;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A furniture definition (the "furniture" callback of an item): the entity that shows the item
 * once placed, an invisible armor stand wearing it, or an item frame for wall furniture.
 */
public class ArmorStandUtil
{
    /** Item the placed entity shows, cloned for each placement. */
    public final ItemStack template;
    private final String id;
    private final boolean wallMounted, rotatable, gravity, small;

    public ArmorStandUtil(String id, ItemStack template, boolean wallMounted, boolean rotatable, boolean gravity, boolean small)
    {
        this.id = id;
        this.template = template;
        this.wallMounted = wallMounted;
        this.rotatable = rotatable;
        this.gravity = gravity;
        this.small = small;
    }

    /** The furniture id, also the suffix of its place permission. */
    public String getId()
    {
        return id;
    }

    public boolean isWallMounted()
    {
        return wallMounted;
    }

    public boolean canRotate()
    {
        return rotatable;
    }

    public boolean hasGravity()
    {
        return gravity;
    }

    public boolean isSmall()
    {
        return small;
    }

    /**
     * Places the furniture from a held stack and takes one item from it, except in creative.
     */
    public Entity place(ItemStack s, Block block, EquipmentSlot hand, Player player, FurnitureListener listener, BlockFace face)
    {
        ItemStack item = s.clone();
        item.setAmount(1);
        Entity placed = placeArmorStand(item, block.getLocation(), block, hand, player, listener, face);
        if (placed != null && player.getGameMode() != GameMode.CREATIVE)
            s.setAmount(s.getAmount() - 1);
        return placed;
    }

    /**
     * Spawns the entity at the block centre, turned to face the player in 90 degree steps. A
     * listener, when given, limits a player to one placement per its cooldown.
     *
     * @return the spawned entity, or null while the player is cooling down
     */
    public Entity placeArmorStand(ItemStack item, Location loc, Block block, EquipmentSlot hand, Player player, FurnitureListener listener, BlockFace face)
    {
        if (listener != null)
        {
            if (listener.isCoolingDown(player))
                return null;
            listener.markUsed(player);
        }
        loc = loc.clone().add(.5, 0, .5);
        loc.setYaw(Math.round(player.getLocation().getYaw() / 90) * 90 + 180);
        loc.setPitch(0);
        if (wallMounted)
            return block.getWorld().spawn(loc, ItemFrame.class, frame -> {
                if (face != null)
                    frame.setFacingDirection(face, true);
                frame.setItem(item);
            });
        return block.getWorld().spawn(loc, ArmorStand.class, stand -> {
            stand.setVisible(false);
            stand.setGravity(gravity);
            stand.setSmall(small);
            stand.setBasePlate(false);
            stand.setHelmet(item);
        });
    }

    /** Puts the item on the furniture entity: an armor stand's helmet or an item frame's item. */
    public static void applyItem(Entity entity, ItemStack item)
    {
        if (entity instanceof ArmorStand)
            ((ArmorStand) entity).setHelmet(item);
        else if (entity instanceof ItemFrame)
            ((ItemFrame) entity).setItem(item);
    }

    public static boolean isFurniture(ItemStack item)
    {
        CustomItem c = ItemManager.getInstance().getCustomItemQuiet(item);
        return c != null && c.callbacks.contains("furniture");
    }

    /** True for an armor stand that shows a furniture, so its equipment must not change. */
    public static boolean isLocked(ArmorStand stand)
    {
        return isFurniture(stand.getHelmet());
    }

    /**
     * Switches the custom model data of the item shown by a furniture entity to the tier of
     * {@code to}, like the replace_properties action does on a held item.
     *
     * @return false if the entity shows no item of the used furniture
     */
    public static boolean applyDurability(CustomItem to, CustomItem used, Entity target)
    {
        ItemStack item = target instanceof ArmorStand ? ((ArmorStand) target).getHelmet() : target instanceof ItemFrame ? ((ItemFrame) target).getItem() : null;
        if (item == null || ItemManager.getInstance().getCustomItemQuiet(item) != used)
            return false;
        applyItem(target, CustomItem.setCustomModelData(item, to.getTier()));
        return true;
    }
}
