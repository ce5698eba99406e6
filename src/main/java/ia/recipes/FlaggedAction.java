/*
 * Base action holding a flag fixed at construction, read as cancelsEvent.
 */
package ia.recipes;

public abstract class FlaggedAction extends ItemAction {
    public final boolean cancelsEvent;

    public FlaggedAction(boolean flag) {
        this.cancelsEvent = flag;
    }
}
