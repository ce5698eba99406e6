package ia.recipes;

import java.io.FileNotFoundException;

import org.bukkit.plugin.Plugin;

/**
 * A config file opened to rewrite its keys (PluginConfig.updateConfig): no defaults, so only the
 * keys written in the file are seen.
 */
public class ConfigEditor extends ConfigFile {
    public ConfigEditor(Plugin plugin, boolean inDataFolder, String path, boolean copyDefault, Boolean create) throws FileNotFoundException {
        super(plugin, inDataFolder, path, copyDefault, false, true, create);
        if (!getFile().exists()) throw new FileNotFoundException(getFilePath());
    }
}
