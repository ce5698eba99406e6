package dev.lone.itemsadder;

/**
 * Possible bypasses of a HUD.
 */
public enum HudBypassType {
    /**
     * If enabled for the player, IA will ignore the enable-triggers of this HUD.
     */
    TRIGGERS,
    /**
     * If enabled for the player, IA will ignore the enabled ItemsAdder commands of this HUD.
     * IA commands will still affect this HUD for other players who don't own this bypass.
     */
    COMMANDS,
    /**
     * If enabled for the player, IA will ignore the enabled API commands of this HUD.
     * API commands will still affect this HUD for other players who don't own this bypass.
     */
    API
}
