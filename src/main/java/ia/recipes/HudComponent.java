package ia.recipes;

import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * A HUD loaded from a "huds" section. HudManager keeps one as a template and gives each player a
 * copy, which holds that player's offset and visibility.
 */
public abstract class HudComponent extends NamespacedId implements Cloneable {
    final float width;
    /** Worlds the HUD shows in; empty means every world. */
    final List<String> worlds;
    public boolean alwaysRefresh;
    private boolean visible = true;
    private boolean allowedByPack = true;
    private int offset;

    HudComponent(String namespace, String id, float width, List<String> worlds) {
        super(namespace, id);
        this.width = width;
        this.worlds = worlds;
    }

    /** The glyphs drawn while the HUD is shown. */
    abstract String render();

    HudComponent copy() {
        try {
            return (HudComponent) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public float getWidth() {
        return width;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isVisibleTo(Player player) {
        return visible && allowedByPack;
    }

    public String getOnText() {
        return TextOffsets.applyOffset(render(), offset);
    }

    /** Only moves by the HUD's width, so the next HUDs stay in place. */
    public String getOffText() {
        return TextOffsets.applyOffset("", offset + (int) width);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean shouldShowIn(World world) {
        return worlds.isEmpty() || worlds.contains(world.getName());
    }

    public void setAllowedByPack(boolean allowedByPack) {
        this.allowedByPack = allowedByPack;
    }
}
