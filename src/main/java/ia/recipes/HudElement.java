package ia.recipes;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * A HUD showing a value from 0 to 1 (for example a cooldown bar) as one of its frames, the first
 * frame for 0 and the last for 1.
 */
public class HudElement extends HudComponent {
    final List<String> frames;
    private float value;

    HudElement(String namespace, String id, float width, List<String> worlds, List<String> frames, float value) {
        super(namespace, id, width, worlds);
        this.frames = frames;
        this.value = value;
    }

    @Override
    String render() {
        if (frames.isEmpty()) return "";
        return frames.get(Math.round(Math.max(0, Math.min(1, value)) * (frames.size() - 1)));
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value, Player player) {
        this.value = value;
    }
}
