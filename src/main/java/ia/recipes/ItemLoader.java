/*
 * Loads every item, liquid and foliage declared in the content config files into the shared
 * ItemManager. Each enabled item becomes a CustomItem subclass chosen by its material and keys:
 * durable, bow, crossbow, block, fire, crop, armor or plain. Each item then gets its visuals,
 * enchantments, lore, attributes and plugin integrations before it is registered. Loading is in
 * two passes. loadItems must run before linkItems, because behaviours, seed results,
 * break-particle materials and variant_of links can name items or liquids that only exist once
 * every file has been read. Items flagged as templates are stored in the variant maps instead of
 * the main lookup maps.
 */
package ia.recipes;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonSyntaxException;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems.ExecutableItemsHook;
import dev.lone.itemsadder.Core.OtherPlugins.enchants.AeWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.BookMeta.Generation;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

/**
 * Holds the target registry plus the seed results that loadItems collects and linkItems resolves
 * later.
 */
public class ItemLoader
{
    /**
     * Every map this loader fills or reads lives here, so both passes must be given the same
     * ItemManager.
     */
    private final ItemManager registry;
    /**
     * Maps a crop item's namespaced id to the raw item strings of its seed results, in the same
     * order as the LootEntry objects added to that CropItem. It is filled in loadItems and read in
     * resolveSeedResults. The stored value is a raw List, so readers must cast it.
     */
    HashMap seedResults = new HashMap();

    /**
     * Only stores the registry; nothing is read until loadItems runs.
     */
    public ItemLoader(ItemManager registry) {
        this.registry = registry;
    }

    /**
     * For each content file it checks the namespace, then loads every item entry. If an armor
     * color was rewritten, it saves and reloads that file. Last, it loads the file's liquids and
     * foliages. After all files are done, registered modifiers run once on each non-template item.
     * Several of the Bukkit lookups used here are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public void loadItems() {
        //load items
        for (ConfigFile configFile : (java.util.Collection<ConfigFile>) registry.contentConfigs.values()) {
            // Every id in the file is prefixed with this namespace. A file with a missing or
            // invalid namespace is skipped whole, including its liquids and foliages.
            final String namespace = configFile.getString("info.namespace");
            if (namespace == null) {
                Log.error("No namespace. File: " + configFile.getFilePath());
                continue;
            } else if (!ResourcePackBuilder.hasValidNamespaceChars(namespace)) {
                Log.error("Non [a-z0-9_.-] character in namespace '" + namespace + "' in yml file: " + configFile.getFilePath());
                ResourcePackBuilder.printAllowedCharacters();
                continue;
            }

            // The namespace is recorded before the item list is checked, so a file with no items
            // still registers its namespace.
            registry.namespaces.add(namespace);

            // When the items list is absent, the continue also skips this file's liquids and
            // foliages below.
            List<String> itemNamesList = configFile.getList("items");
            if (itemNamesList == null) {
                if (Main.config.getBoolean("debug.items.log-items-loading"))
                    Log.info(ChatColor.YELLOW + "    No item found in file " + configFile.getFileName());
                continue;
            }
            // Set when an armor color collision is resolved by writing a new hex color into the
            // item section. The file is then saved and reloaded after all its items are processed.
            boolean needReload = false;
            for (String itemName : itemNamesList) {
                // The name comes from this file's own item list, so the section is expected to
                // exist. The assert is only checked when the JVM runs with assertions enabled.
                final ItemSection yaml = configFile.getItemSection("items." + itemName);
                assert yaml != null;
                // enabled defaults to true, so only an explicit false skips the item.
                if (!yaml.getBoolean("enabled", true)) {
                    if (Main.config.getBoolean("debug.items.log-items-loading-disabled")) {
                        Log.info("    Ignored disabled item: " + itemName + ", namespace: " + namespace);
                    }
                    continue;
                }

                if (Main.config.getBoolean("debug.items.log-items-loading")) {
                    Log.info("    Loading item: " + itemName);
                }

                // Item names become resource pack paths, so they must pass the same character
                // check as namespaces.
                if (!ResourcePackBuilder.hasValidPathChars(itemName)) {
                    Log.error("Non [a-z0-9_.-] character in custom item name '" + itemName + "' in yml file: " + configFile.getFilePath());
                    ResourcePackBuilder.printAllowedCharacters();
                    continue;
                }

                // The raw string is kept only for the error message printed when the material
                // cannot be parsed and no armor slot is given.
                final String materialStringName = yaml.getString("resource.material");
                Material material = yaml.getMaterial("resource.material");
                // If display_name is missing, the item name is used instead. Italic is turned off
                // explicitly because Minecraft draws custom item names in italic by default.
                final String displayName = yaml.getStringOr("display_name", itemName);
                final Component displayNameAdventure = registry.textParser
                        .parse(displayName)
                        .decoration(TextDecoration.ITALIC, false);

                // Not final: blocks clear this flag below. It is later passed to setTradable, and
                // that value decides which registry maps the item goes into.
                boolean isTemplate = yaml.getBoolean("template", false);
                // Base item whose data linkVariant copies into this one during the second pass.
                final String displayPrefix = yaml.getStringOr("variant_of", null);

                CustomItem customItem;

                // An item with no material becomes a POTION when the file has any mob,
                // mob_animation or entity behaviour. The check reads the file root, not the item
                // section.
                if (material == null &&
                        (configFile.contains("behaviours.mob") ||
                        configFile.contains("behaviours.mob_animation") ||
                        configFile.contains("behaviours.entity")))
                {
                    material = Material.POTION;
                }

                // Branch order matters. An unobtainable material is rejected first. Any material
                // with durability becomes a durable item, even if block or seed keys are set. Then
                // placed_model blocks are tried, then seed crops, and anything else becomes a
                // plain CustomItem.
                if (material != null) {
                    if (!material.isItem()) {
                        Log.error("ERROR! Material " + ChatColor.AQUA + material + ChatColor.RED + " is not an obtainable material, change it. Custom item: " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED + ". File: " + configFile.getFilePath());
                        continue;
                    } else if (ItemUtils.hasDurability(material)) {
                        // The maximum defaults to the vanilla maximum, and the starting durability
                        // defaults to that maximum. A DIAMOND_SWORD with no durability keys
                        // therefore starts at 1561 of 1561.
                        int maxCustomDurability = yaml.getInt("durability.max_custom_durability", material.getMaxDurability());
                        DurableItem item;
                        // Bows and crossbows use their own subclasses. An arrow_damage of -1 means
                        // the value was not configured.
                        if (material == Material.BOW) {
                            item = new BowItem
                                    (
                                            isTemplate, configFile, namespace, itemName, material,
                                            maxCustomDurability,
                                            yaml.getInt("durability.custom_durability", maxCustomDurability),
                                            yaml.getBoolean("durability.disappear_when_broken", true),
                                            yaml.getBoolean("durability.unbreakable", false),
                                            yaml.getBoolean("specific_properties.bow.glow_arrows", false),
                                            yaml.getBoolean("specific_properties.bow.fire_arrows", false),
                                            yaml.getDouble("specific_properties.bow.arrow_damage", -1)
                                    );
                        }
                        else if (material == Material.CROSSBOW) {
                            item = new CrossbowItem
                                    (
                                            isTemplate, configFile, namespace, itemName, material,
                                            maxCustomDurability,
                                            yaml.getInt("durability.custom_durability", maxCustomDurability),
                                            yaml.getBoolean("durability.disappear_when_broken", true),
                                            yaml.getBoolean("durability.unbreakable", false),
                                            yaml.getBoolean("specific_properties.crossbow.glow_arrows", false),
                                            yaml.getBoolean("specific_properties.crossbow.fire_arrows", false),
                                            yaml.getDouble("specific_properties.crossbow.arrow_damage", -1),
                                            yaml.getBoolean("specific_properties.crossbow.multishot", false),
                                            yaml.getBoolean("specific_properties.crossbow.firework", false)
                                    );
                        }
                        else {
                            item = new DurableItem
                                    (
                                            isTemplate, configFile, namespace, itemName, material,
                                            maxCustomDurability,
                                            yaml.getInt("durability.custom_durability", maxCustomDurability),
                                            yaml.getBoolean("durability.disappear_when_broken", true),
                                            yaml.getBoolean("durability.unbreakable", false)
                                    );
                        }
                        // Passing a boxed null as the default lets a missing key stay distinct
                        // from an explicit false.
                        item.setLoreOverride(yaml.getBooleanOr("durability.show_custom_durability_lore",(Boolean) null));
                        customItem = item;
                    } else if (yaml.contains("specific_properties.block.placed_model")) {
                        // A block is forced to be a non-template, with a warning, so it always
                        // gets a real block id and lands in the main maps.
                        if (isTemplate) {
                            isTemplate = false;
                            Log.error("Warning: Blocks cannot be templates. May be fixed in the next updates. " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED + ". File: " + configFile.getFilePath());
                        }
                        // type must be the exact name of a BlockType constant, since valueOf
                        // accepts nothing else.
                        BlockType blockType = BlockType.valueOf(yaml.getString("specific_properties.block.placed_model.type"));
                        // The allocator returns -1 when no id is left for this material and block
                        // type. Each branch below checks for that and skips the item.
                        int customBlockID =
                            isTemplate ?
                                -999
                                : ModelIdAllocator.getInstance().allocate(material, blockType, namespace, itemName);

                        // Fire blocks take no break particles, variants or sounds, and are not
                        // added to the block maps below.
                        if(blockType == BlockType.FIRE) {
                            if(customBlockID == -1) {
                                Log.error("ERROR! Fire " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED + " would have a block id > than 15.");
                                continue;
                            }
                            customItem = new CustomFire(isTemplate, configFile, namespace, itemName, material, customBlockID);
                        }
                        else {
                            // break_particles defaults to VANILLA. break_particles_material is
                            // resolved later, in resolveBreakParticles.
                            BreakParticles breakParticles = BreakParticles.valueOf(yaml.getStringOr("specific_properties.block.placed_model.break_particles", "VANILLA"));
                            if (customBlockID == -1) {
                                Log.error("ERROR! Block " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED + " would have a block id > than the max limit for blocks of type '" + blockType + "'. In order to add more blocks please use another type of block (REAL, REAL_NOTE, REAL_TRANSPARENT or TILE).");
                                continue;
                            }
                            // variants stays null when custom_variants is absent, and becomes an
                            // empty list when every entry is rejected. The two cases stay distinct
                            // for BlockItem.
                            List<RangeSetting> variants = new ArrayList<>();

                            ConfigurationSection customVariantsSection = yaml.getConfigurationSection("specific_properties.block.placed_model.custom_variants");
                            if (customVariantsSection != null) {
                                for (String key : customVariantsSection.getKeys(false)) {
                                    ConfigurationSection section = customVariantsSection.getConfigurationSection(key);
                                    String model = section.getString("model", null);
                                    if (model == null) {
                                        Log.error("Missing 'model' for 'custom_variant' '" + key + "' of block '" + namespace + "'. File: " + configFile.getFilePath());
                                        continue;
                                    }
                                    // x and y are optional rotations and must be multiples of 90.
                                    // For example, 270 and -90 pass, while 45 is logged and only
                                    // that entry is skipped.
                                    Integer x = (Integer) section.get("x", null);
                                    Integer y = (Integer) section.get("y", null);
                                    if (x != null && x % 90 != 0) {
                                        Log.error("Invalid 'x' for '" + model + "' block model. Allowed values: 0,90,180,270. File: " + configFile.getFilePath());
                                        continue;
                                    }
                                    if (y != null && y % 90 != 0) {
                                        Log.error("Invalid 'y' for '" + model + "' block model. Allowed values: 0,90,180,270. File: " + configFile.getFilePath());
                                        continue;
                                    }
                                    // A model without a namespace is placed in the item's own, so
                                    // stone_alt in namespace myblocks becomes myblocks:stone_alt.
                                    if (!model.contains(":"))
                                        model = namespace + ":" + model;

                                    // weight and uvlock stay null when absent, which lets the
                                    // consumer apply its own defaults.
                                    variants.add
                                    (
                                        new RangeSetting
                                            (
                                                model,
                                                (Integer) section.get("weight", null),
                                                x,
                                                y,
                                                (Boolean) section.get("uvlock", null)
                                            )
                                    );
                                }
                            } else {
                                variants = null;
                            }

                            // The configured hardness is raised by 0.2 before it is stored, so the
                            // default of 0.5 becomes 0.7.
                            customItem = new BlockItem
                            (
                                isTemplate,
                                configFile,
                                namespace,
                                itemName,
                                material,
                                customBlockID,
                                blockType,
                                breakParticles,
                                yaml.getBoolean("specific_properties.block.cancel_drop", false),
                                yaml.getInt("specific_properties.block.light_level",-1),
                                yaml.getStringList("specific_properties.block.break_tools_blacklist"),
                                yaml.getStringList("specific_properties.block.break_tools_whitelist"),
                                yaml.getStringList("specific_properties.block.events_tools_blacklist"),
                                yaml.getStringList("specific_properties.block.events_tools_whitelist"),
                                yaml.getFloat("specific_properties.block.hardness", 0.5f) + 0.2f,
                                yaml.getBoolean("specific_properties.block.placed_model.shift_up", false),
                                yaml.getBoolean("specific_properties.block.placed_model.placeable_on_other_real_wire", false),
                                yaml.getBoolean("specific_properties.block.placed_model.placeable_on_water", false),
                                yaml.getBoolean("specific_properties.block.placed_model.placeable_on_lava",  false),
                                yaml.getInt("specific_properties.block.placed_model.rotx", 0),
                                yaml.getInt("specific_properties.block.placed_model.roty", 0),
                                variants
                            );

                            // Sound names default to null when absent. Volume and pitch defaults
                            // differ per event, for example hit at 0.25 and 0.5, or step at 0.15
                            // and 1.
                            BlockItem customBlockItem = (BlockItem) customItem;
                            customBlockItem.setBreakSound(yaml.getStringOr("specific_properties.block.sound.break.name", null), yaml.getFloat("specific_properties.block.sound.break.volume", 1), yaml.getFloat("specific_properties.block.sound.break.pitch", 0.8f));
                            customBlockItem.setPlaceSound(yaml.getStringOr("specific_properties.block.sound.place.name", null), yaml.getFloat("specific_properties.block.sound.place.volume", 1), yaml.getFloat("specific_properties.block.sound.place.pitch", 0.8f));
                            customBlockItem.setHitSound(yaml.getStringOr("specific_properties.block.sound.hit.name", null), yaml.getFloat("specific_properties.block.sound.hit.volume", 0.25f), yaml.getFloat("specific_properties.block.sound.hit.pitch", 0.5f));
                            customBlockItem.setStepSound(yaml.getStringOr("specific_properties.block.sound.step.name", null), yaml.getFloat("specific_properties.block.sound.step.volume", 0.15f), yaml.getFloat("specific_properties.block.sound.step.pitch", 1f));
                            customBlockItem.setFallSound(yaml.getStringOr("specific_properties.block.sound.fall.name", null), yaml.getFloat("specific_properties.block.sound.fall.volume", 0.5f), yaml.getFloat("specific_properties.block.sound.fall.pitch", 0.75f));
                            customBlockItem.setNoExplosion(yaml.getBoolean("specific_properties.block.no_explosion", false));
                            // A blast resistance of -1 means none was configured.
                            customBlockItem.setBlastResistance(yaml.getFloat("specific_properties.block.blast_resistance", -1f));

                            // A permission suffix is set only when its key exists, so an absent
                            // key leaves the block's own default untouched.
                            if (yaml.contains("specific_properties.block.permission_suffix.break"))
                                customBlockItem.setBreakPermissionSuffix(yaml.getStringOr("specific_properties.block.permission_suffix.break", null));

                            if (yaml.contains("specific_properties.block.permission_suffix.place"))
                                customBlockItem.setPlacePermissionSuffix(yaml.getStringOr("specific_properties.block.permission_suffix.place", null));

                            // A REAL_NOTE block with no configured place sound gets
                            // BLOCK_STONE_PLACE at volume 1 and pitch 1.
                            if (customBlockItem.blockType == BlockType.REAL_NOTE)
                            {
                                if (!customBlockItem.sounds.getPlaceSound().hasSound())
                                    customBlockItem.sounds.setPlaceSound("BLOCK_STONE_PLACE", 1f, 1f);
                            }

                            // The block is indexed three ways: in the list of custom blocks, by
                            // namespaced id, and by its allocated block id. Lookups from a placed
                            // block use the block id.
                            this.registry.customBlocks.add(customBlockItem);
                            this.registry.blockItemsById.put(customItem.getNamespacedID(), customBlockItem);
                            this.registry.blockItemsByBlockId.put(customBlockID, customBlockItem);
                        }
                    } else if (yaml.contains("specific_properties.seed.crop_block")) {
                        // crop_block is the crop's block material and is used as the key in
                        // cropItems. A later seed with the same crop block replaces the earlier
                        // one in that map.
                        customItem = new CropItem(isTemplate, configFile, namespace, itemName, material, yaml.getMaterial("specific_properties.seed.crop_block"));
                        registry.cropItems.put(((CropItem) customItem).blockMaterial, (CropItem) customItem);
                        List results = new ArrayList<>();
                        // Each results child becomes a LootEntry with min and max amount
                        // defaulting to 1, chance to 100 and ignore_fortune to false. Its item
                        // string goes into results at the same position, to be turned into a stack
                        // in linkItems.
                        for (String index : (List<String>) yaml.getList("specific_properties.seed.results")) {
                            final LootEntry entry = new LootEntry
                                    (
                                            yaml.getInt("specific_properties.seed.results." + index + ".min_amount", 1),
                                            yaml.getInt("specific_properties.seed.results." + index + ".max_amount", 1),
                                            yaml.getFloat("specific_properties.seed.results." + index + ".chance", 100),
                                            yaml.getBoolean("specific_properties.seed.results." + index + ".ignore_fortune", false)
                                    );
                            ((CropItem) customItem).addEntry(entry);
                            results.add(yaml.getString("specific_properties.seed.results." + index + ".item"));
                        }
                        seedResults.put(customItem.getNamespacedID(), results);
                    } else {
                        customItem = new CustomItem(isTemplate, configFile, namespace, itemName, material);
                    }
                }
                else if (yaml.contains("specific_properties.armor.slot")) {
                    String armorSlotString = yaml.getStringOr("specific_properties.armor.slot", null);
                    AttributeSlot slot = AttributeSlot.fromName(armorSlotString);
                    material = ArmorItem.getMaterial(slot);
                    if (material == null) {
                        Log.error("Failed to load item " + itemName + ". The slot '" + armorSlotString + "' is not a valid armor slot. File: " + configFile.getFilePath());
                        continue;
                    }
                    // Durability defaults follow the same rule as other durable items, using the
                    // vanilla maximum of the slot's material.
                    int maxCustomDurability = yaml.getInt("durability.max_custom_durability", material.getMaxDurability());
                    Color armorColor = ArrowUtil.parseColor(yaml.getStringOr("specific_properties.armor.color", null));
                    ArmorItem armorItem = new ArmorItem
                            (
                                isTemplate,
                                configFile,
                                namespace,
                                itemName,
                                material,
                                maxCustomDurability,
                                yaml.getInt("durability.custom_durability", maxCustomDurability),
                                yaml.getBoolean("durability.disappear_when_broken", true),
                                yaml.getBoolean("durability.unbreakable", false),
                                armorColor,
                                yaml.getBoolean("specific_properties.armor.can_wear", true)
                            );

                    customItem = armorItem;
                    // A custom_armor name without a namespace gets the item's own. The render must
                    // already be in armorRenderByNamespacedId when this pass runs, or an error is
                    // logged and the item keeps no custom armor.
                    String customArmorName = yaml.getStringOr("specific_properties.armor.custom_armor", null);
                    if (customArmorName != null) {
                        if (!customArmorName.contains(":")) {
                            customArmorName = namespace + ":" + customArmorName;
                        }
                        ItemTextures customArmor = (ItemTextures) registry.armorRenderByNamespacedId.get(customArmorName);
                        if (customArmor != null) {
                            if (PluginConfig.logArmorsLoading)
                                Log.info(ChatColor.GREEN + "Set custom_armor '" + customArmorName + "' for item '" + armorItem.getNamespacedID() + "'. File: " + armorItem.getCategory().getFilePath());

                            armorItem.setCustomArmor(customArmor);
                        } else {
                            Log.error("Unknown custom_armor '" + customArmorName + "' for item '" + armorItem.getNamespacedID() + "'. File: " + armorItem.getCategory().getFilePath());
                        }
                    }
                    // Armor without a custom render relies on its color alone, so each slot keeps
                    // an RGB-to-item map. When the color is already taken in that slot, a similar
                    // free color is searched for. If one is found, it is stored on the item,
                    // written into the yaml as hex and marked for saving. If none is found, the
                    // item keeps the duplicate color and is not added to the map.
                    if (armorItem.getCustomArmor() == null && armorColor != null) {
                        int rgb = armorColor.asRGB();
                        HashMap<Integer, CustomItem> colorMap = registry.armorColorMaps.get(armorItem.slot);
                        if (colorMap != null && colorMap.containsKey(rgb)) {
                            if (PluginConfig.logArmorsLoading)
                                Log.warn(ChatColor.YELLOW + "Armor piece " + armorItem.slot + " " + colorMap.get(rgb).getNamespacedID() + " is using the same color as " + armorItem.getNamespacedID() + ". Trying to generate a new similar color...");

                            Integer newColor = ColorUtils.findSimilarColor(rgb, colorMap);
                            if (newColor == null) {
                                if (PluginConfig.logArmorsLoading)
                                    Log.error(ChatColor.RED + "Failed to find a proper color for armor piece " + armorItem.slot + " " + armorItem.getNamespacedID() + ". Decide another color. File: " + configFile.getFilePath());
                            } else {
                                if (PluginConfig.logArmorsLoading)
                                    Log.error(ChatColor.GREEN + "Fixed color for armor '" + armorItem.getNamespacedID() + "'. File: " + configFile.getFilePath());

                                armorItem.setColor(Color.fromRGB(newColor));

                                //Save new color
                                yaml.set("specific_properties.armor.color", ArrowUtil.toHex(newColor));

                                //refresh
                                registry.armorColorMaps.computeIfAbsent(armorItem.slot, colorMap2 -> new HashMap<>()).put(newColor, armorItem);
                                needReload = true;
                            }
                        } else {
                            registry.armorColorMaps.computeIfAbsent(armorItem.slot, colorMap2 -> new HashMap<>()).put(rgb, armorItem);
                        }
                    }
                } else {
                    // No usable material and no armor slot: the item is skipped.
                    Log.error(ChatColor.RED + "Unknown material '" + materialStringName + "' for item '" + itemName + "'. File: " + configFile.getFilePath());
                    continue;
                }
                // The section is kept on the item. loadBehaviours and resolveBreakParticles read
                // it again in the second pass.
                customItem.setUsageRules(yaml);
                customItem.setDisplayPrefix(displayPrefix);
                // The tradable field carries the template flag from here on. It decides
                // registration at the end, skips model data allocation, and makes linkVariant
                // ignore the item.
                customItem.setTradable(isTemplate);

                // With generate false, the item uses an existing model. A missing model_path falls
                // back to the barrier model and logs an error. A path that fails isValidPackPath
                // is not set here.
                if (!yaml.isEnabled("resource.generate")) {
                    customItem.setHidden(false);
                    String modelPath = yaml.getString("resource.model_path");
                    if (modelPath == null) {
                        customItem.setModelPath("minecraft:item/barrier");
                        Log.error("Missing model_path attribute for item '" + customItem.getNamespacedID() + "' with attribute 'generate: false'. File: " + configFile.getFilePath());
                    } else if (ResourcePackBuilder.isValidPackPath(modelPath)) {
                        customItem.setModelPath(modelPath);
                    }

                    if (Main.config.getBoolean("debug.items.log-items-loading")) {
                        Log.info("      generate = false, model_path: " + customItem.getModelPath());
                    }
                } else {
                    // With generation on, textures are required. Armor items are exempt, and every
                    // other item without textures gets a placeholder texture name so the pack can
                    // still be built.
                    customItem.setHidden(true);
                    customItem.setTextures(yaml.getStringList("resource.textures"));

                    if
                    (
                            !(customItem instanceof ArmorItem) &&
                                    (
                                            customItem.getTextures() == null ||
                                                    customItem.getTextures().size() == 0
                                    )
                    ) {
                        Log.error("No texture for '" + customItem.getNamespacedID() + "' with 'generate: true'. File: " + configFile.getFilePath());
                        customItem.setTextures(dev.lone.LoneLibs.S.finalList(new String[]{"missing_texture_check_server_logs"}));
                    }
                    // parent may be null when resource.parent is not set.
                    customItem.setParentModel(yaml.getStringOr("resource.parent", null));

                    if (Main.config.getBoolean("debug.items.log-items-loading")) {
                        Log.info("      parent: " + customItem.getModelPath());
                    }
                }

                if (Main.config.getBoolean("debug.items.log-items-loading")) {
                    Log.info("      Assigned custom_model_data: " + customItem.getTier());
                }

                // In the HideFlags bitmask, 32 hides the extra tooltip lines, such as potion
                // effects, on items with a mob behaviour.
                if (yaml.contains("behaviours.mob")) {
                    customItem.getNbt().setInt("HideFlags", 32);
                }

                //Handle Potion
                if (
                        customItem.getType() == Material.POTION ||
                                customItem.getType() == Material.SPLASH_POTION ||
                                customItem.getType() == Material.LINGERING_POTION
                ) {
                    // The base potion defaults to WATER and the color to WHITE. A color that
                    // cannot be parsed gives -1, which is logged, and no custom color is written.
                    PotionType basePotionType = PotionType.valueOf(yaml.getStringOr("specific_properties.potion.type", "WATER"));
                    String potionColorString = yaml.getStringOr("specific_properties.potion.color", "WHITE");
                    int potionColor = ArrowUtil.parseColorInt(potionColorString);
                    if (potionColor == -1)
                    {
                        Log.error("Missing potion.color '" + potionColorString + "' for item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                    }
                    PotionMeta potionMeta = (PotionMeta) customItem.getItemMeta();
                    // Custom effects are cleared first, so the meta holds only the effects
                    // configured here.
                    potionMeta.clearCustomEffects();
                    potionMeta.setBasePotionData(new PotionData(basePotionType));

                    // Each effect child needs a type, written either as a legacy effect name or as
                    // namespace:key. duration and amplifier default to 0. Without an effects
                    // section, the potion effect tooltip is hidden instead.
                    if (yaml.contains("specific_properties.potion.effects")) {
                        ConfigurationSection effectsSection = yaml.getConfigurationSection("specific_properties.potion.effects");
                        for (String key : effectsSection.getKeys(false)) {
                            String stringEffect = effectsSection.getString(key + ".type", null);
                            if (stringEffect == null) {
                                Log.error("Missing type for custom potion effect of item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                                continue;
                            }

                            PotionEffectType type = null;
                            if (!stringEffect.contains(":")) {
                                type = PotionEffectType.getByName(stringEffect);
                            } else {
                                // For example, minecraft:speed splits into minecraft and speed and
                                // is looked up as that key.
                                String[] split = stringEffect.split(":");
                                type = PotionEffectType.getByKey(new NamespacedKey(split[0], split[1]));
                            }
                            if (type == null) {
                                Log.error("Unknown type for custom potion effect of item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                                continue;
                            }
                            int duration = effectsSection.getInt(key + ".duration", 0);
                            int amplifier = effectsSection.getInt(key + ".amplifier", 0);
                            boolean ambient = effectsSection.getBoolean(key + ".ambient", false);
                            // With overwrite false, a second effect of the same type does not
                            // replace the first one added.
                            potionMeta.addCustomEffect(new PotionEffect(type, duration, amplifier, ambient), false);
                        }
                    } else {
                        potionMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                    }

                    // The meta is written back before the NBT edit. The custom color then goes
                    // straight into NBT, and save persists it on the item.
                    customItem.setItemMeta(potionMeta);
                    if (potionColor != -1) {
                        customItem.getNbt().setInt("CustomPotionColor", potionColor);
                        customItem.getNbt().save(); //Save since we've modified the nbt
                    }
                }
                //Handle leather horse armor
                else if (customItem.getType() == Material.LEATHER_HORSE_ARMOR) {
                    // Leather horse armor reads its own color key, with the same WHITE default and
                    // -1 check. The color is stored in display.color, and the dye tooltip line is
                    // hidden.
                    String potionColorString = yaml.getStringOr("specific_properties.leather_horse_armor.color", "WHITE");
                    int armorColor = ArrowUtil.parseColorInt(potionColorString);
                    if (armorColor == -1)
                    {
                        Log.error("Missing leather_horse_armor.color '" + potionColorString + "' for item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                    }
                    LeatherArmorMeta leatherArmorMeta = (LeatherArmorMeta) customItem.getItemMeta();
                    leatherArmorMeta.addItemFlags(ItemFlag.HIDE_DYE);
                    customItem.setItemMeta(leatherArmorMeta);
                    if (armorColor != -1)
                    {
                        customItem.getNbt().getOrAddCompound("display").setInt("color", armorColor);
                        customItem.getNbt().save();
                    }
                }
                //Handle books
                else if (customItem.getType() == Material.WRITTEN_BOOK) {
                    // A written book takes its title from the parsed display name. The author
                    // defaults to a single space and the generation to TATTERED. Without a pages
                    // key, the book gets an empty page list.
                    BookUtils.setTitle(customItem, Comp.legacy(displayNameAdventure));
                    BookUtils.setAuthor(customItem, yaml.getStringOr("specific_properties.book.author", " "));
                    BookUtils.setGeneration(customItem, Generation.valueOf(yaml.getStringOr("specific_properties.book.generation", "TATTERED")));
                    if (yaml.contains("specific_properties.book.pages")) {
                        BookUtils.setPages(customItem, yaml.getPages("specific_properties.book.pages"));
                    } else {
                        BookUtils.setPages(customItem, new ArrayList<>());
                    }
                }

                // permission_suffix wins over permission when both are set.
                customItem.setPermission(yaml.getStringOr("permission_suffix", yaml.getString("permission")));
                // events_cooldown wins, then events_settings.cooldown.ticks, and -1 is used when
                // neither is set.
                customItem.setCooldownTicks(yaml.getInt("events_cooldown", yaml.getInt("events_settings.cooldown.ticks", -1)));
                // The indicator defaults to TITLE, and an unknown name falls back to HIDDEN. When
                // HUDs are disabled globally, HIDDEN is forced, so the HUD case below is reached
                // only with HUDs on.
                BehaviourOptions showCooldown = EnumLookup.find(yaml.getStringOr("events_settings.cooldown.indicator", "TITLE"), BehaviourOptions.class, BehaviourOptions.HIDDEN);
                if (!Main.config.getBoolean("huds.enabled"))
                    showCooldown = BehaviourOptions.HIDDEN;
                switch (showCooldown) {
                    // The HUD defaults to the internal small cooldown bar. Text HUD components
                    // also pass their scale. An unknown HUD name is logged, and no cooldown
                    // display is set.
                    case HUD -> {
                        if (Main.config.getBoolean("huds.enabled")) {
                            Float customScale = null;
                            String customHud = yaml.getString("events_settings.cooldown.custom_hud");
                            if (customHud == null)
                                customHud = "_iainternal:small_cooldown_bar";
                            HudComponent component = this.registry.hudManager.components.get(customHud);
                            if (component instanceof HudTextComponent)
                                customScale = ((HudTextComponent) component).getScale();
                            if (component != null)
                                customItem.setBehaviour(new DisplayConfig(showCooldown, customHud, customScale));
                            else Log.error("Unknown cooldown hud '" + customHud + "' for item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                        }
                    }
                    // Boss bar color and style fall back to the plugin-wide cooldown defaults.
                    case BOSSBAR -> {
                        BarColor bossbarColor = yaml.getEnum("events_settings.cooldown.bossbar.color", BarColor.class, PluginConfig.cooldownBossbarColor);
                        BarStyle bossbarStyle = yaml.getEnum("events_settings.cooldown.bossbar.style", BarStyle.class, PluginConfig.cooldownBossbarStyle);
                        customItem.setBehaviour(new DisplayConfig(showCooldown, bossbarColor, bossbarStyle));
                    }
                    default -> customItem.setBehaviour(new DisplayConfig(showCooldown));
                }

                customItem.setInventoryModel(yaml.getStringOr("all_actions_permission", null));
                // Each key under events_needed_player_stats is copied as custom data, with its
                // string value.
                if (yaml.contains("events_needed_player_stats")) {
                    ConfigurationSection events_needed_player_stats = yaml.getConfigurationSection("events_needed_player_stats");
                    for (String event_type : events_needed_player_stats.getKeys(false)) {
                        customItem.putCustomData(event_type, events_needed_player_stats.getString(event_type));
                    }
                }

                // Glow is read only when GlowAPI is present and drop.glow.enabled is true. The
                // color is stored only when one is given.
                if (Main.hasGlowAPI && yaml.getBoolean("drop.glow.enabled", false)) {
                    String color = yaml.getStringOr("drop.glow.color", null);
                    if (color != null) {
                        customItem.setCustomGroup(color);
                    }
                }
                customItem.setEditable(yaml.getBoolean("drop.show_name", false));
                // The NBT is saved before the enchant and lore steps, which edit it further and
                // sync it again.
                customItem.saveNbt();

                //Shining items
                if (yaml.contains("enchants")) {
                    // Accepted forms are name, name:level, namespace:key and namespace:key:level.
                    // A bare name is tried as a legacy Bukkit name first, then as a minecraft key.
                    // For example, sharpness:5 resolves to minecraft:sharpness at level 5.
                    // myplugin:frost means key myplugin:frost at level 1, and myplugin:frost:3 is
                    // level 3.
                    HashMap<Enchantment, Integer> enchants = new HashMap<>();
                    for (String key : yaml.getStringList("enchants")) {
                        String[] split = key.split(":");
                        Enchantment enchantment = null;
                        int level = 1;
                        if (split.length == 1) {
                            enchantment = Enchantment.getByName(split[0]);
                            level = 1;
                            if (enchantment == null) {
                                enchantment = Enchantment.getByKey(NamespacedKey.minecraft(split[0]));
                            }
                        } else if (split.length == 2) {
                            // Whether the second part is an integer decides between name:level and
                            // namespace:key. A level that cannot be parsed falls back to 1.
                            if (ArrowUtil.isInteger(split[1])) {
                                enchantment = Enchantment.getByName(split[0]);
                                level = ArrowUtil.parseIntOr(split[1], 1);
                                if (enchantment == null) {
                                    enchantment = Enchantment.getByKey(NamespacedKey.minecraft(split[0]));
                                }
                            } else {
                                enchantment = Enchantment.getByKey(new NamespacedKey(split[0], split[1]));
                                level = 1;
                            }
                        } else if (split.length == 3) {
                            enchantment = Enchantment.getByKey(new NamespacedKey(split[0], split[1]));
                            level = ArrowUtil.parseIntOr(split[2], 1);
                        }

                        // An unresolved enchant is handed to AdvancedEnchantments when that plugin
                        // is present. If it applies, the NBT is synced and the loop moves on. When
                        // the plugin is present but the name is not one of its enchants, nothing
                        // is logged.
                        if (enchantment == null) {
                            if (Main.hasAdvancedEnchantments) {
                                if (AeWrapper.isCustomEnchant(split[0])) {
                                    String error = AeWrapper.applyEnchant(customItem, split[0], level);
                                    if (error == null) {
                                        customItem.syncNbt();
                                        continue;
                                    } else {
                                        Log.error("Error applying AdvancedEnchantments enchant '" + split[0] + "' for item '" + customItem.getNamespacedID() + ": " + error);
                                    }
                                }
                            } else {
                                Log.error("Unknown vanilla/custom enchant '" + split[0] + "' for item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                            }
                            continue;
                        }
                        enchants.put(enchantment, level);
                    }

                    // Unsafe enchantments skip Bukkit's level and item-type limits, so levels
                    // above vanilla maximums are kept. An immutable copy is also stored on the
                    // item.
                    customItem.addUnsafeEnchantments(enchants);
                    customItem.setEnchantments(ImmutableMap.copyOf(enchants));
                    customItem.syncNbt();
                }

                // Each lore line is parsed separately and appended to the item's lore in NBT, then
                // synced back.
                if (yaml.contains("lore")) {
                    List<Component> semiFinalLore = new ArrayList<>();
                    List<String> lore = yaml.getStringList("lore");
                    for (String line : lore) {
                        semiFinalLore.add(registry.textParser.parseLine(line));
                    }
                    ItemUtils.appendLoreComponentsNbt(customItem.getNbt(), semiFinalLore);
                    customItem.syncNbt();
                }
                customItem.saveNbt();

                // Each entry in attribute_modifiers names a slot or type section. Each id inside
                // it holds either a plain number, applied with operation add, or a section with
                // value and an optional operation.
                List<String> attributes = yaml.getList("attribute_modifiers");
                if (attributes == null) {
                    if (Main.config.getBoolean("debug.recipes.log-attribute-modifiers-loading")) {
                        Log.info(ChatColor.YELLOW + "    No attribute_modifiers found for item " + customItem.getNamespacedID());
                    }
                } else {
                    boolean hasAttackSpeed = false;
                    boolean hasAttackDamage = false;
                    boolean hidesAttributes = customItem.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES);

                    for (String type : attributes) {
                        ConfigurationSection attributesSection = yaml.getConfigurationSection("attribute_modifiers." + type);
                        // getKeys(true) also returns nested keys. attack_damage with value and
                        // operation yields attack_damage, attack_damage.value and
                        // attack_damage.operation, and the endsWith filter keeps only
                        // attack_damage.
                        for (String id : attributesSection.getKeys(true)) {
                            if (id.endsWith("operation") || id.endsWith("value"))
                                continue;
                            final double amount;
                            final String operation;
                            if ((attributesSection.get(id) instanceof ConfigurationSection)) {
                                // A section without a value child is skipped, since there is no
                                // amount to apply.
                                if (!attributesSection.contains(id + ".value")) {
                                    continue;
                                }
                                amount = attributesSection.getDouble(id + ".value", 0);
                                operation = attributesSection.getString(id + ".operation", "add");
                            } else {
                                amount = attributesSection.getDouble(id, 0);
                                operation = "add";
                            }

                            // Both camelCase and snake_case ids count as attack damage or speed
                            // for the lore fix below.
                            if (id.contains("attackDamage") || id.contains("attack_damage")) {
                                hasAttackDamage = true;
                            }
                            if (id.contains("attackSpeed") || id.contains("attack_speed")) {
                                hasAttackSpeed = true;
                            }
                            customItem.addAttribute(id, type, amount, operation);
                        }
                    }
                    // The fix applies only when the plugin option is on, the item does not already
                    // hide attributes, it is a weapon, and it has damage or speed modifiers. The
                    // vanilla attribute lines are then hidden and the mainhand attribute lore is
                    // regenerated.
                    if (
                            PluginConfig.fixAttackDamageLore &&
                            !hidesAttributes &&
                            ItemUtils.isWeapon(customItem.getType()) &&
                            (hasAttackDamage || hasAttackSpeed)
                    )
                    {
                        ItemUtils.hideAttributes(customItem);
                        //reapply the attribute lore
                        CustomItem.updateAttributeLore(customItem, AttributeSlot.MAINHAND);
                    }
                }

                // A value of -1 means usages are not configured. When set, it becomes both the
                // current and the maximum count, and the usage lore is refreshed.
                final int usages = yaml.getInt("durability.usages", -1);
                if (usages != -1) {
                    customItem.setUsages(usages);
                    customItem.setMaxUsages(usages);
                    customItem.refreshUsageLore();
                }

                // The display name component is set after lore, enchants and attributes have
                // changed the NBT.
                customItem.setDisplayComponent(displayNameAdventure);

                // Called for every item. The type and id are null when the item has no mmoitem
                // section.
                MmoItemsHook.injectMmoItem
                (
                    customItem,
                    yaml.getStringOr("mmoitem.type", null),
                    yaml.getStringOr("mmoitem.id", null),
                    yaml.getBoolean("mmoitem.use_mmoitem_displayname", false)
                );

                // Read only when ExecutableItems is installed. A NullPointerException from the
                // lookup is reported as an unknown ExecutableItem id, and loading continues.
                if (Main.hasExecutableItems) {
                    String itemId;
                    if ((itemId = yaml.getStringOr("executableitem.id", null)) != null) {
                        try {
                            customItem.setExecutableItem(ExecutableItemsHook.getExecutableItem(itemId));
                        } catch (NullPointerException err) {
                            Log.error("Error loading ExecutableItems integration for item " + customItem.getNamespacedID() + ". " +
                                    "Please check if the ExecutableItem of id '" + itemId + "' exists in ExecutableItems plugin. File: " + configFile.getFilePath());
                        }
                    }
                }
                // The raw nbt string is merged into the item. A syntax error is logged, and the
                // rest of loading goes on.
                final String nbt = yaml.getStringOr("nbt", null);
                if (nbt != null) {
                    try {
                        customItem.mergeNbtString(nbt);
                    } catch (JsonSyntaxException e) {
                        Log.error("Error injecting NBT for item " + customItem.getNamespacedID() + ". Please check if the NBT attribute is a valid NBT. Error: " + e.getMessage() + "\nFile: " + configFile.getFilePath());
                    }
                }

                // Non-template items with no custom model data, or with tier 0, get an id from the
                // allocator. An explicit resource.model_id is passed along as the requested value.
                // For armor, material here is the one derived from the slot.
                if (!customItem.tradable && (!customItem.hasCustomModelData() ||
                        customItem.getTier() == 0))
                {
                    if (!yaml.contains("resource.model_id"))
                    {
                        customItem.setCustomModelData(ModelIdAllocator.getInstance().allocate(material, namespace, itemName));
                    }
                    else
                    {
                        customItem.setCustomModelData(ModelIdAllocator.getInstance().allocate(material, namespace, itemName, yaml.getModelId("resource.model_id")));
                    }
                }

                // Durable items are refreshed after every NBT change above, so their durability
                // state reflects the final item.
                if (customItem instanceof DurableItem)
                    DurableItem.updateItem((DurableItem) customItem);

                // The list stops at the first all, which sets the block-all flag. Names read
                // before it are still collected and passed on.
                if (yaml.contains("blocked_enchants")) {
                    ArrayList<Enchantment> enchantments = new ArrayList<>();
                    for (String enchantment : yaml.getStringList("blocked_enchants")) {
                        if (enchantment.equalsIgnoreCase("all")) {
                            customItem.setBlockAllEnchants(true);
                            break;
                        }
                        enchantments.add(Enchantment.getByName(enchantment));
                    }
                    customItem.setAttributeLines(enchantments);
                }
                // Unknown flag names are logged and left out. Known ones are added as hide flags
                // together.
                if (yaml.contains("item_flags")) {
                    Set<ItemFlag> itemFlags = new HashSet<>();
                    for (String flagName : yaml.getStringList("item_flags")) {
                        ItemFlag flag = EnumLookup.find(flagName, ItemFlag.class, null);
                        if (flag != null) {
                            itemFlags.add(flag);
                        } else {
                            Log.error("Unknown item flag '" + flagName + "' for item '" + customItem.getNamespacedID() + "'. File: " + configFile.getFilePath());
                        }
                    }
                    customItem.addHideFlags(itemFlags);
                }

                //Do these at the end
                if (PluginConfig.replaceInCustomItemNameAndLore) {
                    // Text replacement runs after name and lore are final. translateOptimized
                    // comes last of all.
                    ChatStyleConstants.replaceIn(customItem);
                }

                if (PluginConfig.customItemTextEffectsEnabled) {
                    TextEffectListener.registerComponentHandler(customItem);
                }
                CustomItem.translateOptimized(customItem);

                // Non-template items go into every main lookup map: by namespaced id, plain id,
                // numeric hash, material, material plus id, and namespace. Templates go only into
                // the variant maps. A later item with the same key replaces the earlier one.
                if (!customItem.tradable) {
                    registry.itemsByNamespacedId.put(customItem.getNamespacedID(), customItem);
                    registry.itemsByIdOnly.put(customItem.getId(), customItem);
                    registry.itemsByNumericId.put(customItem.hash, customItem);
                    registry.itemsByMaterial.computeIfAbsent(customItem.getType(), k -> new ArrayList<>()).add(customItem);
                    registry.itemsByMaterialAndId.computeIfAbsent(customItem.getType(), k -> new HashMap<>()).put(customItem.getNamespacedID(), customItem);
                    registry.itemsByNamespace.computeIfAbsent(customItem.getNamespace(), k -> new HashMap<>()).put(customItem.getId(), customItem);
                } else {
                    registry.variantsByNamespacedId.put(customItem.getNamespacedID(), customItem);
                    registry.variantsById.put(customItem.getId(), customItem);
                }

                if (Main.config.getBoolean("debug.items.log-items-loading")) {
                    Log.info("Loaded item: " + customItem.getNamespacedID());
                }
            }
            // Reloading after the save makes the in-memory config match the armor colors just
            // written to disk.
            if (needReload) {
                configFile.save();
                configFile.reload();
            }

            //Datapacks: liquids + foliages
            if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId() && Main.config.getBoolean("liquids.enabled", true)) {
                final List<String> liquids = configFile.getList("liquids");
                for (String liquidId : liquids == null ? List.<String>of() : liquids) {
                    final int liquidColor = ArrowUtil.parseColorInt(configFile.getConfigurationSection("liquids." + liquidId).getString("color"));
                    final LiquidItem liquid = new LiquidItem(namespace, liquidId, liquidColor);
                    registry.liquidsById.put(liquid.getNamespacedID(), liquid);
                    BiomeDatapacks.createDatapack(liquid.getNamespace(), liquid.getId(), liquidColor, -1, -1);
                    if (Main.config.getBoolean("debug.other.log-liquids-loading")) {
                        Log.info("Loaded liquid: " + liquid.getNamespacedID());
                    }
                }

                final List<String> foliages = configFile.getList("foliages");
                for (String foliageId : foliages == null ? List.<String>of() : foliages) {
                    final int foliageColor = ArrowUtil.parseColorInt(configFile.getConfigurationSection("foliages." + foliageId).getString("color"));
                    final LiquidItem foliage = new LiquidItem(namespace, foliageId, foliageColor);
                    registry.foliages.put(foliage.getNamespacedID(), foliage);
                    BiomeDatapacks.createDatapack(foliage.getNamespace(), foliage.getId(), -1, foliageColor, -1);
                    if (Main.config.getBoolean("debug.other.log-liquids-loading")) {
                        Log.info("Loaded foliage: " + foliage.getNamespacedID());
                    }
                }
            }
        }

        // Registered modifiers run once per non-template item after every file is loaded. The
        // first argument is always null here.
        if (registry.hasInjectedModifiers()) {
            registry.itemsByNamespacedId.forEach((id, item) -> registry.callInjectedModifiers(null,item));
        }
    }

    /**
     * This is the second pass, run after loadItems, once every item and liquid is registered.
     * Templates get behaviours, events and callbacks only. Main items also get break particles,
     * seed results and variant links.
     */
    public void linkItems() {
        //Link
        for (CustomItem disabledItem : registry.variantsByNamespacedId.values()) {
            loadBehaviours(disabledItem);
            disabledItem.actions.loadEvents(registry);
            disabledItem.callbacks.resolve(registry);
        }

        for (CustomItem item : registry.itemsByNamespacedId.values()) {
            loadBehaviours(item);
            item.callbacks.resolve(registry);
            item.actions.loadEvents(registry);
            resolveBreakParticles(item);
            resolveSeedResults(item);
            linkVariant(item);
        }
    }

    /**
     * Fills the item's callbacks from its behaviours.* keys, the objects the behaviour listeners
     * look up. Run in the second pass, so ammo, trades and liquids may name any item or liquid.
     */
    void loadBehaviours(CustomItem item) {
        // The usage rules may be null; has() then returns false for every behaviour.
        ItemSection yaml = item.getUsageRules();
        String file = item.getCategory().getFilePath();
        // The entity key only chooses between item frame and armor stand. Any value other than
        // item_frame gives an armor stand.
        if (has(yaml, "behaviours.furniture")) {
            item.callbacks.entries.put("furniture", new ArmorStandUtil(item.getPermission(), item.toItemStack(),
                    "item_frame".equalsIgnoreCase(yaml.getStringOr("behaviours.furniture.entity", "armor_stand")),
                    yaml.getBoolean("behaviours.furniture.rotatable", true), yaml.getBoolean("behaviours.furniture.gravity", false),
                    yaml.getBoolean("behaviours.furniture.small", false)));
        }
        if (has(yaml, "behaviours.furniture_sit")) {
            item.callbacks.entries.put("furniture_sit", new SeatSettings(yaml.getDouble("behaviours.furniture_sit.sit_height", 0.5),
                    yaml.getBoolean("behaviours.furniture_sit.centered", true)));
        }
        if (has(yaml, "behaviours.vehicle")) {
            // Fuel keys are upper-cased before matching, so stick and STICK both map to the same
            // material. Unknown names are logged and left out.
            HashMap<Material, Integer> fuels = new HashMap<>();
            ConfigurationSection fuelItems = yaml.getConfigurationSection("behaviours.vehicle.fuel.items");
            if (fuelItems != null) {
                for (String name : fuelItems.getKeys(false)) {
                    Material material = Material.matchMaterial(name.toUpperCase());
                    if (material != null) {
                        fuels.put(material, fuelItems.getInt(name));
                    } else {
                        Log.error("Unknown fuel material '" + name + "' for vehicle '" + item.getNamespacedID() + "'. File: " + file);
                    }
                }
            }
            // Vehicle defaults are a speed of 0.3, slime size 2, starting fuel 0 and max fuel -1.
            item.callbacks.entries.put("vehicle", new ArmorStandChecks(item.toItemStack(), yaml.getBoolean("behaviours.vehicle.align_yaw", true),
                    yaml.getBoolean("behaviours.vehicle.small", false), yaml.getDouble("behaviours.vehicle.speed", 0.3),
                    yaml.getInt("behaviours.vehicle.slime_size", 2), yaml.getInt("behaviours.vehicle.fuel.default", 0),
                    yaml.getInt("behaviours.vehicle.fuel.max", -1), fuels, yaml.getStringOr("behaviours.vehicle.model", null), null));
        }
        if (has(yaml, "behaviours.gun")) {
            // Ammo is resolved through the registry, so it may name any item loaded in the first
            // pass. It is null when not configured.
            String ammo = yaml.getStringOr("behaviours.gun.ammo", null);
            item.callbacks.entries.put("gun", new GunSettings(ammo == null ? null : registry.loadItemStack(ammo, file)));
        }
        // Both trade machine kinds share the same parsing. A trade whose result does not resolve
        // is dropped. Ingredients that do not resolve are left out of the trade. max_uses defaults
        // to Integer.MAX_VALUE, and the title defaults to the item's namespaced id.
        for (String key : new String[]{"furniture_trade_machine", "block_trade_machine"}) {
            if (has(yaml, "behaviours." + key)) {
                List<MerchantRecipe> trades = new ArrayList<>();
                ConfigurationSection section = yaml.getConfigurationSection("behaviours." + key + ".trades");
                if (section != null) {
                    for (String name : section.getKeys(false)) {
                        ItemStack result = registry.loadItemStack(section.getString(name + ".result"), file);
                        if (result == null) continue;
                        MerchantRecipe trade = new MerchantRecipe(result, section.getInt(name + ".max_uses", Integer.MAX_VALUE));
                        for (String ingredient : section.getStringList(name + ".ingredients")) {
                            ItemStack stack = registry.loadItemStack(ingredient, file);
                            if (stack != null) trade.addIngredient(stack);
                        }
                        trades.add(trade);
                    }
                }
                item.callbacks.entries.put(key, new TradeMachine(yaml.getStringOr("behaviours." + key + ".title", item.getNamespacedID()),
                        yaml.getStringOr("behaviours." + key + ".permission", null), trades));
            }
        }
        if (has(yaml, "behaviours.hat")) {
            // The hat behaviour only needs a marker, so a Boolean true is stored.
            item.callbacks.entries.put("hat", true);
        }
        if (has(yaml, "behaviours." + KeepOnDeathModule.KEEP_ON_DEATH_KEY)) {
            item.callbacks.entries.put(KeepOnDeathModule.KEEP_ON_DEATH_KEY, new KeepOnDeathModule(item));
        }
        if (has(yaml, "behaviours.liquid_analyzer")) {
            item.callbacks.entries.put("liquid_analyzer", new LiquidAnalyzerModule(item));
        }
        if (has(yaml, "behaviours." + LiquidMechanic.LIQUID_BUCKET_KEY)) {
            // A liquid id without a namespace gets the item's own. The empty default becomes the
            // namespace followed by a colon and matches no liquid, so an error is logged.
            String liquidId = yaml.getStringOr("behaviours.liquid_bucket.liquid", "");
            if (!liquidId.contains(":")) liquidId = item.getNamespace() + ":" + liquidId;
            LiquidItem liquid = (LiquidItem) registry.liquidsById.get(liquidId);
            if (liquid == null) {
                Log.error("Unknown liquid '" + liquidId + "' for item '" + item.getNamespacedID() + "'. File: " + file);
            } else {
                item.callbacks.entries.put(LiquidMechanic.LIQUID_BUCKET_KEY, new LiquidMechanic(item, liquid));
                // fluidItems maps the liquid's id to the bucket item's namespaced id.
                registry.fluidItems.put(liquidId, item.getNamespacedID());
            }
        }
    }

    /** A behaviour is on when its key is a section or true. */
    private static boolean has(ItemSection yaml, String key) {
        // A null section means no behaviour is on.
        return yaml != null && yaml.contains(key) && yaml.getBoolean(key, true);
    }

    /**
     * Runs only for non-template items with variant_of. The base is looked up by id, and copyInto
     * copies its data into this item. An unknown base is logged, and the item is left as it was
     * loaded.
     */
    public void linkVariant(CustomItem item) {
        if(item.displayPrefix != null && !item.tradable) {
            CustomItem prefixItem = registry.getItemById(item.displayPrefix, false);
            if (prefixItem == null) {
                Log.error("Unknown variant_of for item '" + item.getNamespacedID() + "'. Make sure '" + item.displayPrefix + "' exists. '" + item.getNamespacedID() + "'. File: " + item.getCategory().getFilePath());
                return;
            }

            prefixItem.copyInto(registry, item);
        }
    }

    /**
     * The stored result strings are turned into stacks now that all items exist. index advances
     * only when a result resolves, so each resolved stack goes to the next entry in order. Unknown
     * results are logged. Afterwards, every entry still without a stack is removed, so it never
     * drops.
     */
    public void resolveSeedResults(CustomItem item) {
        if(item instanceof CropItem) {
            if(this.seedResults.containsKey(item.getNamespacedID())) {
                int index = 0;
                for(String result : (List<String>) this.seedResults.get(item.getNamespacedID())) {
                    ItemStack itemStack = this.registry.createItemStack(result);
                    if (itemStack != null) {
                        ((CropItem) item).getEntries().get(index).setItemStack(itemStack);
                        index++;
                    } else {
                        Log.info(ChatColor.YELLOW + "Seed '" + item.getNamespacedID() + "' has unknown item result '" + result + "'. File: " + item.getCategory().getFilePath());
                    }
                }
                ((CropItem) item).getEntries().removeIf(lootEntry -> lootEntry.getItemStack() == null);
            } else {
                // A seed with no recorded results is only logged and keeps its entries with no
                // stacks.
                Log.info(ChatColor.YELLOW + "Seed '" + item.getNamespacedID() + "' has no results (file '" + item.getCategory().getFileName() + "' )");
            }
        }
    }

    /**
     * For block items only. The value is first tried, upper-cased, as a vanilla material, which
     * must be a block and not only an item. Otherwise it is tried as a custom item id. Any other
     * value is logged, and the placed model keeps its default particles.
     */
    public void resolveBreakParticles(CustomItem item) {
        if(item.getUsageRules().contains("specific_properties.block.placed_model.break_particles_material") && item instanceof BlockItem) {
            String breakParticlesMaterial = item.getUsageRules().getStringOr("specific_properties.block.placed_model.break_particles_material", "");
            assert breakParticlesMaterial != null;
            if (EnumLookup.exists(breakParticlesMaterial.toUpperCase(), Material.class)) {
                final Material material = Material.valueOf(breakParticlesMaterial.toUpperCase());
                if (material.isBlock())
                    ((BlockItem)item).placedModel.setMaterial(Material.valueOf(breakParticlesMaterial.toUpperCase()));
                else
                    Log.error("Invalid break_particles_material '" + breakParticlesMaterial + "' for item '" + item.getNamespacedID() + "'. It's an ITEM, not a BLOCK. Please use a BLOCK material name. File: " + item.getCategory().getFilePath());
            }else if (this.registry.hasItem(breakParticlesMaterial))
                ((BlockItem)item).placedModel.setCustomItem(this.registry.getItem(breakParticlesMaterial));
            else
                Log.error("Invalid break_particles_material '" + breakParticlesMaterial + "' for item '" + item.getNamespacedID() + "' please make sure it's a vanilla material or a custom item. File: " + item.getCategory().getFilePath());
        }
    }

}
