package ia.recipes;

import dev.lone.itemsadder.api.ItemsAdder;

import org.bukkit.block.Block;

/**
 * Replacement of one block kind by another over a width and height area, parsed from ids at
 * construction.
 */
public class BlockChange {
    public final BlockMatcher from;
    public final BlockMatcher to;
    public final int width;
    public final int height;
    public final boolean suppressUpdate;

    public BlockChange(String from, String to, int width, int height, boolean suppressUpdate) {
        this.from = BlockMatcher.parse(from);
        this.to = BlockMatcher.parse(to);
        this.width = width;
        this.height = height;
        this.suppressUpdate = suppressUpdate;
    }

    /**
     * A custom source block is removed from the custom block store before the vanilla type is set,
     * so no custom entry is left on a plain block.
     */
    public void replaceBlock(Block block) {
        if (!to.isCustom) {
            if (from.isCustom) {
                ItemsAdder.removeCustomBlock(block.getLocation());
            }
            // physics are applied unless updates are suppressed
            block.setType(to.material, !suppressUpdate);
        } else {
            // Custom targets are placed through the custom block itself, so suppressUpdate has no
            // effect here.
            to.customBlock.place(block);
        }
    }
}
