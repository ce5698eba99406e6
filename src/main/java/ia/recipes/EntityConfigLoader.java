/*
 * Turns the entities section of each loaded content config into model registrations. For every
 * config it records info.namespace in clearableIds, walks the names listed under entities, reads
 * each name's section and passes its settings to Config.getInstance().registerModel. Entries
 * lacking a model_folder or a resolvable type are logged and skipped; a config with no entities
 * list only logs when entity-loading debug is on.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;

public class EntityConfigLoader
{
    public void loadEntities(ItemManager itemManager) {
        for (ConfigFile content : itemManager.contentConfigs.values())
        {
            String infoNamespace = content.getString("info.namespace");
            // Recorded before checking for entities, so configs without any entity still add their
            // namespace.
            itemManager.clearableIds.add(infoNamespace);
			List<String> entities = content.getList("entities");
			if(entities != null) {
				for (String entityName : entities) {
					ConfigurationSection entityConfig = content.getConfigurationSection("entities." + entityName);

                    String model_folder = entityConfig.getString("model_folder", null);
                    if(model_folder == null) {
                        Log.warn("Missing 'model_folder' for entity '" + entityName + "'. File: " + content.getFilePath());
                        continue;
                    }

                    // A type string EnumLookup.find cannot match comes back null and is treated
                    // like a missing type.
                    EntityType type = EnumLookup.find(entityConfig.getString("type"), EntityType.class);
                    if(type == null) {
                        Log.warn("Missing 'type' for entity '" + entityName + "'. File: " + content.getFilePath());
                        continue;
                    }

                    // The metadata path is assets/<namespace>/models/<model_folder>/.metadata;
                    // absent keys take the inline defaults, and invulnerable falls back to
                    // getBoolean's own false.
                    Config.getInstance().registerModel(
                            infoNamespace,
                            entityName,
                            "assets/"+infoNamespace+"/models/"+model_folder+"/.metadata",
                            entityConfig.getString("display_name", entityName),
                            type,
                            entityConfig.getBoolean("boss_bar.enabled", false),
                            entityConfig.getBoolean("silent", true),
                            entityConfig.getBoolean("can_sun_burn", false),
                            entityConfig.getBoolean("can_drop_loot", false),
                            entityConfig.getBoolean("mount_on_interact", true),
                            entityConfig.getBoolean("shadow", true),

                            entityConfig.getDouble("max_health", -999f),
                            entityConfig.getString("boss_bar.style", null),
                            entityConfig.getString("boss_bar.color", null),

                            entityConfig.getDouble("speed.movement", -1f),
                            entityConfig.getDouble("speed.flying", -1f),

                            entityConfig.getBoolean("invulnerable"),
                            entityConfig.getBoolean("gravity", true),
                            entityConfig.getBoolean("ai", true)
                    );
                }
            } else {
                if(Main.config.getBoolean("debug.entities.log-entities-loading")) {
                    Log.info(ChatColor.YELLOW + "    No entity found in file " + content.getName());
                }
            }
        }
    }
}
