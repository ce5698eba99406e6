package ia.recipes;

/**
 * Names three fixed-data kinds: blocks, crop seeds and biomes.
 */
public enum FixedDataType {
   BLOCKS,
   CROPS_SEEDS,
   BIOMES;
}
