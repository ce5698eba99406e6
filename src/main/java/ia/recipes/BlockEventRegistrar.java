package ia.recipes;

import java.util.EnumMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Per vanilla block type settings of the custom block events, filled while the custom block
 * listener is registered. A sneaking player bypasses block interactions, as in vanilla.
 */
public class BlockEventRegistrar {
    private static final BlockEventRegistrar instance = new BlockEventRegistrar();
    private static final EnumMap<Material, BlockSettings> settings = new EnumMap<>(Material.class);
    private static final BlockSettings DEFAULT = new BlockSettings(false);

    public static BlockEventRegistrar getInstance() {
        return instance;
    }

    /**
     * Note blocks have their own vanilla interaction (tuning), which custom note blocks skip.
     */
    public void register() {
        settings.put(Material.NOTE_BLOCK, new BlockSettings(true));
    }

    public void unregister() {
        settings.clear();
    }

    public static boolean isBypassing(Player player) {
        return player.isSneaking();
    }

    public static BlockSettings getBlockSettings(Material type) {
        return settings.getOrDefault(type, DEFAULT);
    }

    public static class BlockSettings {
        public final boolean skipInteraction;

        BlockSettings(boolean skipInteraction) {
            this.skipInteraction = skipInteraction;
        }
    }
}
