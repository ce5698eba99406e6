package ia.recipes;

/**
 * Names the Main field that an activated copy declares; the "activations" metrics chart checks for
 * it.
 */
public class ActivationKey {
    public ActivationKey(ItemManager core) {
    }

    @Override
    public String toString() {
        return "activationKey";
    }
}
