/*
 * A plain holder for three public, mutable display settings: a visible flag, a persistent flag and
 * a label.
 */
package ia.recipes;

public class DisplayFlags
{
    public boolean visible;
    public boolean persistent;
    public String label;

    public DisplayFlags(boolean visible, boolean persistent, String label)
    {
        this.visible = visible;
        this.persistent = persistent;
        this.label = label;
    }
}
