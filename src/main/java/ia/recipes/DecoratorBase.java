package ia.recipes;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * A block placed on the world surface at generation: how many, at which heights, with which chance
 * (percent, -1 = always), and optionally only in some biomes and on some blocks.
 */
public abstract class DecoratorBase {
    public final BlockItem block;
    public final int amount;
    public final int maxHeight;
    public final int minHeight;
    public final double chance;
    /** If false, the block below must support the decoration. */
    public boolean allowFloating;
    private final Set<Biome> biomes = new HashSet<>();
    private final Set<Material> bottomBlocks = EnumSet.noneOf(Material.class);

    protected DecoratorBase(BlockItem block, int amount, int maxHeight, int minHeight, double chance) {
        this.block = block;
        this.amount = amount;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.chance = chance;
    }

    public void addBiome(Biome biome) {
        biomes.add(biome);
    }

    public void addBottomBlock(Material material) {
        bottomBlocks.add(material);
    }

    /** True if no biome is listed or the block's biome is one of them. */
    public boolean matchesAt(Block b) {
        return biomes.isEmpty() || biomes.contains(b.getBiome());
    }

    /** True if no bottom block is listed or the material is one of them. */
    public boolean acceptsBelow(Material material) {
        return bottomBlocks.isEmpty() || bottomBlocks.contains(material);
    }

    public void placeAt(Block b) {
        block.placeDirectly(b);
    }
}
