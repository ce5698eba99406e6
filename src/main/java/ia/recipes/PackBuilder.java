package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Created on every load; its generator builds the pack once the load has finished.
 */
public class PackBuilder {
    public final PackBuilderTask generator;

    public PackBuilder(Plugin plugin, ItemManager core) {
        this.generator = new PackBuilderTask(core);
    }
}
