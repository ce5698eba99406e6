package dev.lone.itemsadder.api;

import ia.recipes.BlockItem;
import ia.recipes.CustomItem;
import ia.recipes.ItemManager;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * Public API of the plugin.
 */
public class ItemsAdder {
    /** Removes the custom block at the location; nothing happens if none is there. */
    public static void removeCustomBlock(Location location) {
        Block block = location.getBlock();
        BlockItem item = ItemManager.getInstance().getFurnitureById(ItemManager.getInstance().getBlockChunkData(block).getBlockId(block));
        if (item != null) item.removeAt(block);
    }

    public static class Advanced {
        /**
         * A modifier another plugin registers to change a custom item when it is created: for one
         * item (item = its namespaced id) or for all items (item = null).
         */
        public static abstract class InjectedItemModifier {
            /** Name of the plugin that registered it. */
            public final String owner;
            public final String item;

            public InjectedItemModifier(String owner, String item) {
                this.owner = owner;
                this.item = item;
            }

            public abstract void call(String namespacedId, CustomItem item);
        }
    }
}
