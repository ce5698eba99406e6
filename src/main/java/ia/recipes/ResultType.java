/*
 * Outcome of running an item action: success or failure.
 */
package ia.recipes;

public enum ResultType {
    SUCCESS,
    FAILED;
}
