package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.ChatColor;

/**
 * Turns the texts of the item configs (display names, lore) into components. Text with angle
 * tags is read as MiniMessage, anything else as legacy text with '&' colour codes.
 */
public class TextParser {
    public Component parse(String text) {
        return TextEffectUtils.hasAngleTags(text) ? Comp.minimessage(text) : Comp.text(ChatColor.translateAlternateColorCodes('&', text));
    }

    /**
     * A lore line, not italic unless the text asks for it.
     */
    public Component parseLine(String line) {
        return parse(line).decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }
}
