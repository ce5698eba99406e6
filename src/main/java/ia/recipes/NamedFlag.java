/*
 * A label paired with a changeable on/off state; the label is fixed.
 */
package ia.recipes;

public class NamedFlag {

    public final String label;
    public boolean enabled = false;

    public NamedFlag(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

}
