/*
 * A HUD that draws one fixed string: render returns the stored text as is, and HudComponent places
 * it at the player's offset in getOnText. The scale is only stored and exposed.
 */
package ia.recipes;

import java.util.List;

/**
 * A HUD showing a fixed text, font image tags already replaced.
 */
public class HudTextComponent extends HudComponent {
    final String text;
    final float scale;

    HudTextComponent(String namespace, String id, float width, List<String> worlds, String text, float scale) {
        super(namespace, id, width, worlds);
        this.text = text;
        this.scale = scale;
    }

    @Override
    String render() {
        return text;
    }

    public String getText() {
        return text;
    }

    public float getScale() {
        return scale;
    }
}
