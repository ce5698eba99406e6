/*
 * Names the block a rule refers to, either a vanilla Material or a custom block registered with
 * ItemManager, and tests world blocks against it. parse uses the custom form only when the id is
 * registered. Otherwise it upper-cases the id into a Material, so "stone" becomes STONE and an
 * unknown id throws from Material.valueOf.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BlockMatcher {
    /**
     * Tells which of material or customBlock was set; the other field stays null.
     */
    public boolean isCustom;
    public Material material;
    public CustomBlock customBlock;

    public BlockMatcher(Material material) {
        this.isCustom = false;
        this.material = material;
    }

    public BlockMatcher(CustomBlock customBlock) {
        this.isCustom = true;
        this.customBlock = customBlock;
    }

    public static BlockMatcher parse(String input) {
        if (!ItemManager.getInstance().hasItem(input)) {
            return new BlockMatcher(Material.valueOf(input.toUpperCase()));
        } else {
            return new BlockMatcher((CustomBlock) ItemManager.getInstance().getItemById(input, true));
        }
    }

    public boolean matches(Block block) {
        if (this.isCustom) {
            // Chunk data is only consulted when the vanilla block type can hold a custom block;
            // any other type fails the match at once.
            if (BlockItem.isBlockOfSupportedType(block)) {
                ChunkFluidData fluidData = ItemManager.getInstance().getBlockChunkData(block);
                if (!fluidData.isCustomBlock(block)) {
                    return false;
                }

                CustomBlock customBlockInWorld = (CustomBlock) ItemManager.getInstance().getItem(fluidData.getBlockId(block));
                if (customBlockInWorld == null) {
                    return false;
                }

                return customBlockInWorld.equals(this.customBlock);
            }
            return false;
        } else {
            return block.getType().equals(this.material);
        }
    }

    public String describe() {
        if (isCustom) {
            return customBlock.id;
        } else {
            return material.toString();
        }
    }
}
