package ia.recipes;

/**
 * Something registered with the server that can also be switched off while it stays registered.
 */
public interface ToggleableRegistration {

    void unregister();

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
