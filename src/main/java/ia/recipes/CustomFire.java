/*
 * Places a vanilla fire block carrying the configured age and records this item's namespaced id
 * for that block in per-chunk data held by ItemManager. getAge and setAge read and write a
 * separate fire age in the same store. Placing at a location, interacting and breaking all end in
 * place without physics; placeChecked passes the physics flag through.
 */
package ia.recipes;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Fire;

public class CustomFire
extends CustomBlock {
    public AgeState ageState;

    public CustomFire(boolean enabled,ConfigFile configFile, String n, String nSpaceId, Material material, int age) {
        super(enabled,configFile, n, nSpaceId, material, BlockType.FIRE);
        this.ageState = new AgeState(age);
    }

    @Override
    public boolean place(Block block, boolean applyPhysics) {
        // Fire needs a solid block below; otherwise nothing is stored or changed and false is
        // returned.
        if (!block.getRelative(BlockFace.DOWN).getType().isSolid()) {
            return false;
        }
        Fire fire = (Fire)Bukkit.createBlockData(Material.FIRE);
        fire.setAge(this.ageState.value);
        // The id and stored age are written before the block data is set.
        ChunkFluidData customBlockLookup = ItemManager.getInstance().getBlockChunkData(block);
        customBlockLookup.setId(block, this.getNamespacedID());
        // The stored age starts at 0, while the block data gets ageState's value; the two are kept
        // separately.
        customBlockLookup.setFireAge(block, 0);
        block.setBlockData(fire, applyPhysics);
        return true;
    }

    @Override
    public boolean tryPlace(Block block) {
        return this.place(block, false);
    }

    @Override
    public boolean placeAt(Location location) {
        return this.tryPlace(location.getBlock());
    }

    @Override
    public boolean onInteract(Block block) {
        return this.tryPlace(block);
    }

    @Override
    public boolean onBreak(Block block) {
        return this.tryPlace(block);
    }

    @Override
    public boolean placeChecked(Block block, boolean applyPhysics) {
        return this.place(block, applyPhysics);
    }

    /**
     * Returns 0 both when the block has no stored data and when no age is stored, so an unset age
     * reads the same as an explicit 0.
     */
    public static int getAge(Block block) {
        Integer age;
        ChunkFluidData customBlockLookup = ItemManager.getInstance().getBlockChunkData(block);
        if (customBlockLookup.hasStoredData(block) && (age = customBlockLookup.getFireAge(block)) != null) {
            return age;
        }
        return 0;
    }

    public static void setAge(Block block, int age) {
        ItemManager.getInstance().getBlockChunkData(block).setFireAge(block, age);
    }
}
