/*
 * Marker annotation with no elements and default class-file retention.
 */
package ia.recipes;

public @interface EventAnnotation {
}
