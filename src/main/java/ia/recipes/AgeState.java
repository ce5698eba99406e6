/*
 * Mutable single-int holder; callers read and change value directly.
 */
package ia.recipes;

public class AgeState {
    public int value;

    public AgeState(int value) {
        this.value = value;
    }
}
