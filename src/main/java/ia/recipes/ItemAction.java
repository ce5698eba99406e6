/*
 * Base for configurable item actions, holding a usage limit, an optional message, an optional
 * FlowEntry condition and a key. Its setters return this, so they can be chained while an action
 * is built.
 */
package ia.recipes;

public abstract class ItemAction implements ItemActionHandler {

    /**
     * Defaults to -1, and hasUsageLimit treats any value of 0 or below as having no limit.
     */
    public long usageLimit = -1;
    public String message;
    FlowEntry condition;
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public long getUsageLimit() {
        return usageLimit;
    }

    public ItemAction setUsageLimit(int usageLimit) {
        this.usageLimit = usageLimit;
        return this;
    }

    public boolean hasUsageLimit() {
        return this.usageLimit > 0;
    }

    public ItemAction setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean hasMessage() {
        return this.message != null;
    }

    public FlowEntry getCondition() {
        return condition;
    }

    public ItemAction setCondition(FlowEntry condition) {
        this.condition = condition;
        return this;
    }
}
