/*
 * Builds grey, non-italic translatable item text and keeps its key and a precomputed JSON form,
 * plus a shared empty instance.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextColor;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

class ItemText {
    public static final ItemText EMPTY = new ItemText();
    public final Component component;
    public final String key;
    public final String json;

    ItemText(String key) {
        this(key, 0xAAAAAA);
    }

    ItemText(String key, int color) {
        this.component = Component.translatable(key).color(TextColor.color(color))
                .decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
        this.key = key;
        this.json = Comp.componentToJson(this.component);
    }

    ItemText() {
        this.component = Component.empty();
        // EMPTY is the only instance built by this constructor, and its key is null.
        this.key = null;
        this.json = Comp.componentToJson(this.component);
    }

    public static Component applyDefaultStyle(Component component) {
        return component
                .color(TextColor.color(0x00AA00))
                .decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }
}
