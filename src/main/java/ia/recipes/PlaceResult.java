package ia.recipes;

/**
 * Outcome of placing an item as a custom block.
 */
public enum PlaceResult {
    PLACED,
    NOT_PLACED,
    /**
     * Not placed because the clicked block is interactable.
     */
    NOT_PLACED_INTERACTABLE,
    /**
     * A vanilla item, left to vanilla placement.
     */
    VANILLA_ITEM_NOT_PLACED
}
