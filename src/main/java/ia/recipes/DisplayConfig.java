/*
 * Carries how an item's behaviour is displayed: an option plus either a HUD id and threshold, or a
 * boss bar color and style, depending on which constructor is used.
 */
package ia.recipes;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;

public class DisplayConfig {
    public final BehaviourOptions displayType;
    public final String hudId;
    public final Float threshold;
    private BarColor barColor;
    private BarStyle barStyle;

    public DisplayConfig(BehaviourOptions displayType, String hudId, Float threshold) {
        this.displayType = displayType;
        this.hudId = hudId;
        this.threshold = threshold;
    }

    /**
     * Leaves the HUD id, threshold, bar color and style all null.
     */
    public DisplayConfig(BehaviourOptions displayType) {
        this(displayType, (String) null, (Float) null);
    }

    /**
     * Only this constructor sets bar color and style; it leaves hudId and threshold null.
     */
    public DisplayConfig(BehaviourOptions displayType, BarColor barColor, BarStyle barStyle) {
        this.displayType = displayType;
        this.barColor = barColor;
        this.barStyle = barStyle;
        this.hudId = null;
        this.threshold = null;
    }

    public BarColor getBarColor() {
        return this.barColor;
    }

    public BarStyle getBarStyle() {
        return this.barStyle;
    }
}
