package ia.recipes;

/**
 * What the breaking particles of a custom block show.
 */
public enum BreakParticles {
    /**
     * The block's own model.
     */
    BLOCK,
    /**
     * The item's texture.
     */
    ITEM,
    /**
     * The carrier vanilla block.
     */
    VANILLA
}
