package ia.recipes;

/**
 * Callback that runs one action object and reports its result; callers cast the object to
 * ItemAction.
 */
@FunctionalInterface
public interface ItemActionSupplier {
    ActionResult accept(Object action);
}
