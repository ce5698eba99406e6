/*
 * Groups a label, minimum, maximum and step values, and an enabled flag; the boxed types let each
 * of them be null.
 */
package ia.recipes;

public class RangeSetting {
    public String label;
    public Integer minValue;
    public Integer maxValue;
    public Integer stepValue;
    public Boolean enabled;

    public RangeSetting(String label, Integer minValue, Integer maxValue, Integer stepValue, Boolean enabled) {
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
        this.enabled = enabled;
    }
}
