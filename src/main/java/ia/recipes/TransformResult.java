/*
 * Pairs a transformed component with a visibility flag; the one-argument constructor sets visible
 * to true.
 */
package ia.recipes;

import lonelibs.net.kyori.adventure.text.Component;

public class TransformResult {
    public final Component component;
    public final boolean visible;

    public TransformResult(Component component, boolean visible) {
        this.component = component;
        this.visible = visible;
    }

    public TransformResult(Component component) {
        this.component = component;
        this.visible = true;
    }

}
