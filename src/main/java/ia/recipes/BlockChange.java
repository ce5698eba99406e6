package ia.recipes;

import dev.lone.itemsadder.api.ItemsAdder;

import org.bukkit.block.Block;

/**
 * Replacement of one block kind by another, with the durability and amount it costs the item,
 * parsed from ids at construction.
 */
public class BlockChange {
    public final BlockMatcher from;
    public final BlockMatcher to;
    public final int durability;
    public final int amount;
    public final boolean suppressUpdate;

    public BlockChange(String from, String to, int durability, int amount, boolean suppressUpdate) {
        this.from = BlockMatcher.parse(from);
        this.to = BlockMatcher.parse(to);
        this.durability = durability;
        this.amount = amount;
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
            to.customBlock.tryPlace(block);
        }
    }
}
