/*
 * Base for items that are placed as blocks, adding a block type plus a block name and model
 * string. Breaking reuses tryPlace and placeChecked forwards straight to place, so subclasses
 * supply the placement logic.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;

public abstract class CustomBlock
extends CustomItem
implements BlockBehavior {
    public final BlockType blockType;
    String blockName;
    String blockModel;

    public CustomBlock(boolean enabled, ConfigFile configFile, String n, String nSpaceID, Material material, BlockType blockType) {
        super(enabled, configFile, n, nSpaceID, material);
        this.blockType = blockType;
    }

    /**
     * Every block type other than TILE counts as special, and so does a null blockType.
     */
    public boolean isSpecialBlock() {
        return this.blockType != BlockType.TILE;
    }

    @Override
    public boolean onBreak(Block block) {
        return this.tryPlace(block);
    }

    @Override
    public boolean placeChecked(Block block, boolean applyPhysics) {
        return this.place(block, applyPhysics);
    }

    public String getBlockName() {
        return this.blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getBlockModel() {
        return this.blockModel;
    }

    public void setBlockModel(String blockModel) {
        this.blockModel = blockModel;
    }
}
