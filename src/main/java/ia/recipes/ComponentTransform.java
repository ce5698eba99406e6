/*
 * Declares a function that turns a text component into a TransformResult.
 */
package ia.recipes;

import lonelibs.net.kyori.adventure.text.Component;

@FunctionalInterface
public interface ComponentTransform {
    TransformResult run(Component c);
}
