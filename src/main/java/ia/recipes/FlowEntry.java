/*
 * Holds a FlowMode and a string key as public finals, with no null checks.
 */
package ia.recipes;

public class FlowEntry {

    public final FlowMode type;
    public final String key;

    public FlowEntry(final FlowMode type, final String key) {
        this.type = type;
        this.key = key;
    }
}
