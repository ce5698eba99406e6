package ia.recipes;

/**
 * How an item's cooldown is shown (events_settings.cooldown.indicator).
 */
public enum BehaviourOptions {
    HIDDEN,
    TITLE,
    HUD,
    BOSSBAR
}
