package ia.recipes;

/**
 * Callback that runs one action and reports its result.
 */
@FunctionalInterface
public interface ItemActionSupplier {
    ActionResult accept(ItemAction action);
}
