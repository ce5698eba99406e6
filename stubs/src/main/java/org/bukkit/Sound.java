// Stand-in for the Bukkit API's org.bukkit.Sound: the sounds this plug-in names.
package org.bukkit;

public enum Sound implements Keyed {
    BLOCK_STONE_BREAK("block.stone.break"),
    BLOCK_STONE_FALL("block.stone.fall"),
    BLOCK_STONE_HIT("block.stone.hit"),
    BLOCK_STONE_PLACE("block.stone.place"),
    BLOCK_STONE_STEP("block.stone.step"),
    ENTITY_ITEM_BREAK("entity.item.break"),
    ITEM_TOTEM_USE("item.totem.use");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() { return key; }
}
