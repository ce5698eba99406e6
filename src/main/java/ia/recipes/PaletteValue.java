package ia.recipes;

/**
 * What is stored for one block. block, biome and crop index the chunk's palettes; -1 means unset.
 */
public class PaletteValue {
    int block = -1;
    int biome = -1;
    int crop = -1;
    int fireAge = -1;
    /** note block instrument type */
    int note = -1;
    String song;
    boolean otherPlugin;
    InventoryMessage items;
}
