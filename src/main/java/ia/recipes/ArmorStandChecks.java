package ia.recipes;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * A vehicle definition (the "vehicle" callback of an item): the stand it places, its speed, its
 * fuel and the optional model shown on it.
 */
public class ArmorStandChecks
{
    /** Marks vehicle stands, so other features leave their equipment alone. */
    static final NamespacedKey vehicleKey = new NamespacedKey("itemsadder", "vehicle");

    /** Item the stand wears when the placed item is of another material. */
    public final ItemStack defaultItem;
    private final boolean alignYaw, small;
    private final double speed;
    private final int slimeSize, defaultFuel, maxFuel;
    /** Fuel value of each accepted fuel item. */
    private final Map<Material, Integer> fuels;
    private final String model;
    private final LocationEffect placeEffect;

    public ArmorStandChecks(ItemStack defaultItem, boolean alignYaw, boolean small, double speed, int slimeSize, int defaultFuel, int maxFuel, Map<Material, Integer> fuels, String model, LocationEffect placeEffect)
    {
        this.defaultItem = defaultItem;
        this.alignYaw = alignYaw;
        this.small = small;
        this.speed = speed;
        this.slimeSize = slimeSize;
        this.defaultFuel = defaultFuel;
        this.maxFuel = maxFuel;
        this.fuels = fuels;
        this.model = model;
        this.placeEffect = placeEffect;
    }

    public static boolean isProtected(ArmorStand stand)
    {
        return stand.getPersistentDataContainer().has(vehicleKey, PersistentDataType.BYTE);
    }

    /** Whether a placed vehicle snaps to the nearest 90 degrees of the player's yaw. */
    public boolean alignsYaw()
    {
        return alignYaw;
    }

    public boolean isSmall()
    {
        return small;
    }

    /** Blocks per tick at full input. */
    public double getSpeed()
    {
        return speed;
    }

    /** Size of the slime the rider sits on; 2 means none, the rider sits on the stand. */
    public int getSlimeSize()
    {
        return slimeSize;
    }

    public int getDefaultFuel()
    {
        return defaultFuel;
    }

    /** -1 when the vehicle needs no fuel. */
    public int getMaxFuel()
    {
        return maxFuel;
    }

    public boolean acceptsFuel(ItemStack item)
    {
        return item != null && fuels.containsKey(item.getType());
    }

    public int getFuelValue(ItemStack item)
    {
        return fuels.get(item.getType());
    }

    /**
     * @return what is left of a used fuel item: the empty bucket of a bucket, else null
     */
    public ItemStack consumeFuel(ItemStack item)
    {
        return item.getType().name().endsWith("_BUCKET") ? new ItemStack(Material.BUCKET) : null;
    }

    public void playPlaceEffect(Location location)
    {
        if (placeEffect != null)
            placeEffect.playAt(location);
    }

    /** Marks the stand as a vehicle; runs on placing, mounting and after dismounting. */
    public void handleStand(ArmorStand stand)
    {
        if (stand != null)
            stand.getPersistentDataContainer().set(vehicleKey, PersistentDataType.BYTE, (byte) 1);
    }

    /**
     * Shows the vehicle's model on a new stand; without a model the worn item is its look.
     */
    public void attach(ArmorStand stand, ItemStack item)
    {
        if (model != null)
            Config.getInstance().attachToEntity(model, stand, true);
    }
}
