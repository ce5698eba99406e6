/*
 * Breaks extra blocks around one the player breaks with the item. The area is either a box
 * extending away from the clicked face or a vertical column. handleBlockBreak collects candidates
 * through collectBlocks or collectLine and filters them. The survivors go to FakeBlockSender and
 * are removed from the chunk data. The tool loses one durability per removed block, and their
 * drops, merged by material or custom id, fall at the original block. The face used is the last
 * one ActivityListener recorded for the player.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class AreaMineAction extends ItemAction{
    public final int radius;
    public final int depth;
    public final boolean directional;
    public final boolean skipProtected;
    public final boolean countDrops;
    public final boolean silkTouchOnly;

    /**
     * The ignoreProtected argument is stored as skipProtected; when true, blocks that
     * LightUpdater.isProtected reports are left in place.
     */
    public AreaMineAction(int radius, int depth, boolean directional, boolean ignoreProtected, boolean countDrops, boolean silkTouchOnly) {
        this.radius = radius;
        this.depth = depth;
        this.directional = directional;
        this.skipProtected = ignoreProtected;
        this.countDrops = countDrops;
        this.silkTouchOnly = silkTouchOnly;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        return ActionResult.success();
    }

    @Override
    public ActionResult handleBlockBreak(BlockBreakEvent event, CustomItem item, ItemStack slot) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        // Blocks with hardness 0, which break instantly, start no area break.
        if (block.getType().getHardness() == 0)
            return ActionResult.fail();
        BlockFace face = ActivityListener.instance.getLastBlockFace(player);
        List<Block> blocks = new ArrayList<>();
        List<Block> removedBlocks = new ArrayList<>();
        HashMap<Material, Integer> drops = new HashMap<>();
        HashMap<String, ItemStack> customDrops = new HashMap<>();
        // Read once, so every collected block uses the same silk touch decision.
        boolean silkTouching = slot.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH);
        if(directional) {
            // A false result comes from a vertical face; the action then ends with success and
            // breaks nothing beyond the original block.
            if (!collectLine(player, face, radius, block, blocks))
                return ActionResult.success();
        } else
            collectBlocks(face,radius,block,blocks);

        int toDamage = 0;

        for (Block b : blocks) {
            // The original block is skipped because the event itself breaks it.
            if(b.equals(block))
                continue;
            if (LightUpdater.isIgnored(b.getType()))
                continue;
            if(skipProtected && LightUpdater.isProtected(b))
                continue;
            if(!BlockUtil.canBreak(b, player))
                continue;
            Collection<ItemStack> brokenDrops = b.getDrops();
            removedBlocks.add(b);
            // Every block past the filters is removed and costs durability, even when its drops
            // are dropped from the count below. With silkTouchOnly set and no silk touch, or with
            // countDrops off, the blocks still break but yield nothing.
            toDamage += 1;
            if(silkTouchOnly && !silkTouching)
                continue;
            if(!countDrops)
                continue;
            // A block with no vanilla drops yields one of itself: the custom block item if
            // BlockItem recognises the block, otherwise its own material. Stone becomes
            // cobblestone unless the tool has silk touch.
            if (brokenDrops.size() == 0) {
                BlockItem blockItem = BlockItem.fromBlock(b);
                if (blockItem != null) {
                    addCustomDrop(customDrops, blockItem);
                } else {
                    Material mat = b.getType();
                    if (mat == Material.STONE) { // Change stone to cobblestone
                        mat = silkTouching ? Material.STONE : Material.COBBLESTONE;
                        if (drops.containsKey(mat))
                            drops.put(mat, drops.get(mat) + 1);
                        else
                            drops.put(mat, 1);
                    } else {
                        if (drops.containsKey(mat))
                            drops.put(mat, drops.get(mat) + 1);
                        else
                            drops.put(mat, 1);
                    }
                }
            } else {
                for (ItemStack is : brokenDrops) {
                    // For each drop stack of a material BlockItem supports, the block is checked
                    // for a custom block. If one is found, one custom item is added per such
                    // stack; otherwise the stack counts as a vanilla drop.
                    if (BlockItem.isSupportedMaterial(is.getType())) { // Catch custom blocks
                        BlockItem blockItem = BlockItem.fromBlock(b);
                        if (blockItem != null)
                            addCustomDrop(customDrops, blockItem);
                        else if (drops.containsKey(is.getType())) { //if drops already contain material
                            drops.put(is.getType(), drops.get(is.getType()) + is.getAmount());
                        } else { // if drops dont contain material
                            drops.put(is.getType(), is.getAmount());
                        }
                    } else {
                        if (drops.containsKey(is.getType())) { //if drops already contain material
                            drops.put(is.getType(), drops.get(is.getType()) + is.getAmount());
                        } else { // if drops dont contain material
                            drops.put(is.getType(), is.getAmount());
                        }
                    }
                }
            }
        }

        // Removal starts only after all candidates are filtered. Air goes out through
        // FakeBlockSender, each block is cleared from its chunk data, and neighbour blocks are
        // sent only when WorldFilter is enabled for the world.
        if (removedBlocks.size() > 0) {
            FakeBlockSender.sendAirToPlayers(removedBlocks, block);
            for (Block b : removedBlocks) {
                ItemManager.getInstance().getBlockChunkData(b).removeBlock(b);
            }
            if(WorldFilter.isEnabled(block.getWorld()))
                FakeBlockSender.sendNeighborBlocks(removedBlocks, block);
        }
        
        // Durability loss equals toDamage. For example, a 3x3 face whose eight surrounding blocks
        // are all breakable costs 8, because the original block is not counted.
        DurableItem.damageItem(slot, toDamage, player);

        // Totals drop at the original block as one stack per material; for example, five stone
        // blocks broken without silk touch drop new ItemStack(COBBLESTONE, 5).
        drops.forEach((mat, amount) -> ChunkUtil.dropItem(block.getLocation(), new ItemStack(mat, amount)));
        customDrops.forEach((s, is) -> ChunkUtil.dropItem(block.getLocation(), is));
        return ActionResult.success();
    }

    /**
     * The box half-width is radius/3 by integer division, so radius 9 gives 3 (a 7x7 face) and
     * radius 2 gives 0 (a single line). The box runs from the broken block's layer to depth blocks
     * away from the reported face, so clicking the top face mines downward. depth is the field,
     * while radius is the shadowing parameter. Any other face adds nothing.
     */
    private void collectBlocks(BlockFace face, int radius, Block block, List<Block> list) {
        List<Block> maxLine = new ArrayList<>();
        radius = radius / 3;
        if(face == BlockFace.UP) { //hand facing up-> breaking forwards
            list.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(-radius,0,radius), block.getLocation().add(radius,-depth,-radius)));
        } else if (face == BlockFace.DOWN) { //hand facing down-> breaking forwards
            list.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(-radius,0,radius), block.getLocation().add(radius,depth,-radius)));
        } else if (face == BlockFace.NORTH) { //hand facing north-> breaking forwards
            list.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(-radius,radius,0), block.getLocation().add(radius,-radius,depth)));
        } else if (face == BlockFace.SOUTH) { //hand facing south-> breaking forwards
            list.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(-radius,radius,0), block.getLocation().add(radius,-radius,-depth)));
        } else if (face == BlockFace.EAST) {
            list.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(0,radius,-radius), block.getLocation().add(-depth,-radius,radius)));
        } else if (face == BlockFace.WEST) {
            list.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(0,radius,-radius), block.getLocation().add(depth,-radius,radius)));
        }
        // Step effect only for the layer of the broken block
        if(face == BlockFace.UP || face == BlockFace.DOWN) {
            maxLine.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(-radius,0,radius), block.getLocation().add(radius,0,-radius)));
        } else if(face == BlockFace.NORTH || face == BlockFace.SOUTH) {
            maxLine.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(-radius,radius,0), block.getLocation().add(radius,-radius,0)));
        } else if(face == BlockFace.EAST || face == BlockFace.WEST) {
            maxLine.addAll(LightUpdater.getBlocksBetween(block.getLocation().add(0,radius,-radius), block.getLocation().add(0,-radius,radius)));
        }
        for(Block b : maxLine) {
            playStepSound(b);
        }
    }

    /**
     * Adds radius blocks in a column going up. It starts at the broken block, or one below it when
     * that block is above the player's feet. Example: radius 3, block at y 65, player at y 64
     * collects y 64, 65 and 66. It returns false and adds nothing when the face is UP or DOWN,
     * checked through its opposite.
     */
    private boolean collectLine(Player player, BlockFace face, int radius, Block block, List<Block> list) {
        World world = block.getWorld();
        Location loc = block.getLocation();
        BlockFace face2 = face.getOppositeFace();
        if(face2 == BlockFace.UP || face2 == BlockFace.DOWN) {
            return false;
        }
        if(loc.getY() > player.getLocation().getY())
            loc.subtract(0,1,0);
        for(int i = 0; i < radius; i++) {
            Block b = world.getBlockAt(loc);
            list.add(b);
            playStepSound(b);
            loc.add(0,1,0);
        }
        return true;
    }

    /**
     * The first block with a given namespaced id stores a clone of blockItem set to amount 1; each
     * later one raises that stored stack's amount by one.
     */
    private void addCustomDrop(HashMap<String, ItemStack> map, BlockItem blockItem){
        ItemStack item;
        if (map.containsKey(blockItem.getNamespacedID())) {
            item = map.get(blockItem.getNamespacedID());
            item.setAmount(item.getAmount() + 1);
        } else {
            item = blockItem.clone();
            item.setAmount(1);
        }
        map.put(blockItem.getNamespacedID(), item);
    }

    /**
     * STEP_SOUND with the block's material plays that block's break sound and particles. It runs
     * while the block still has its current type.
     */
    private void playStepSound(Block block) {
        block.getLocation().getBlock().getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
    }
}
