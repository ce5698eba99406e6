/*
 * Turns an item's per-trigger event configuration into ordered lists of ItemAction objects, and
 * later runs those lists for an entity. loadEvents walks each trigger section and builds one
 * action for each recognised key prefix. Through addAction and readCondition, each action gets a
 * permission node, a delay and an optional flow condition. runActions gates a trigger on the
 * item's inventory-model permission, the cooldown check and the stat checks, then executes the
 * list in order, using each result to decide whether later actions are skipped or the run stops.
 * Parsed cooldowns are kept per trigger in milliseconds, and copyActionsTo hands the parsed lists
 * to another item.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;
import dev.lone.LoneLibs.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class ItemEvents {
    /**
     * Static, so one flag is shared by every ItemEvents instance. addAction sets it the first time
     * any item registers a wear or held trigger, and nothing in this class ever resets it to
     * false.
     */
    public static boolean hasEquipmentEvents;
    /**
     * Owning item. It supplies the config id and category file for loading, and the inventory
     * model, cooldown ticks and stat rules that runActions checks.
     */
    final CustomItem item;

    public ItemEvents(CustomItem customItem) {
        item = customItem;
    }

    /**
     * Maps each trigger to its actions in load order. runActions walks the list in that order, so
     * a flow condition can only react to actions placed before it.
     */
    public final HashMap<TriggerType, List<ItemAction>> actions = new HashMap<>();
    /**
     * Holds the cooldown in milliseconds, only for triggers whose config has a cooldown key.
     * getCooldown reports 0 for the rest.
     */
    public final HashMap<TriggerType, Long> cooldowns = new HashMap<>();

    /**
     * Reads items.<id>.events from the item's category file and does nothing when that section is
     * absent. Triggers are visited in enum declaration order. Within a trigger, action keys are
     * taken in the order ConfigFile.subKeys returns them, and that order becomes the execution
     * order in runActions.
     */
    public void loadEvents(ItemManager registry) {
        ConfigFile configFile = item.getCategory();

	    ConfigurationSection events = configFile.getConfigurationSection("items." + item.getId() + ".events");
	    if(events == null) return;

        for (TriggerType type : TriggerType.values()) {
            if (!events.contains(type.toString())) continue;

            // The cooldown is configured in ticks and stored in milliseconds. The integer division
            // runs before the multiply, so 30 ticks gives 30/20 = 1, then 1000 ms, and any value
            // under 20 gives 0.
            if (configFile.contains("items." + item.getId() + ".events." + type + ".cooldown"))
                cooldowns.put(type, (long) configFile.getInt("items." + item.getId() + ".events." + type + ".cooldown", 0) / 20 * 1000);

	        ConfigurationSection section = events.getConfigurationSection(type.toString());

	        // Keys are matched with startsWith, so a suffix such as play_sound_2 lets one trigger
	        // carry several actions of the same kind. Almost every branch chains the permission
	        // key into setMessage, delay into setUsageLimit (-1 when absent) and the result of
	        // readCondition.
	        for (String action : ConfigFile.subKeys(section)) {
		        ConfigurationSection sec = section.getConfigurationSection(action);
		        // A scalar value has no subsection. Only the key cancel becomes an action here;
		        // every other scalar key is passed over.
		        if(sec == null) {
		        	if(action.equals("cancel"))
		        		addAction(type, action, new CancelAction());
                    continue;
		        }

		        if (action.startsWith("play_sound")) {
                    addAction(type, action, new PlaySoundAction(
                            sec.getString("name"),
                            (float) sec.getDouble("volume", 1),
                            (float) sec.getDouble("pitch", 1),
                            sec.getString("category", null)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("stop_sound")) {
			        addAction(type, action, new StopSoundAction(sec.getString("name")))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if (action.startsWith("execute_commands")) {
			        // Builds one CommandReward per child key. The delay is read per child, while
			        // the permission and condition come from the shared execute_commands section,
			        // so every command gets the same ones.
			        for (String key : ConfigFile.subKeys(sec)) {
                        addAction(type, action, new CommandReward(
                                new NamedFlag(sec.getString(key + ".command"), sec.getBoolean(key + ".as_console"))
                                ))
                                .setMessage(sec.getString("permission", null))
                                .setUsageLimit(sec.getInt(key + ".delay", -1))
                                .setCondition(readCondition(sec));
		        }
		        } else if(action.startsWith("play_particle")) {
			        String name = sec.getString("name");
			        Particle p = EnumLookup.find(name, Particle.class);
			        if (p == null) {
                        Log.warn("&cUnknown particle &e" + name + "&c for action &e" + action + "&c of item &e" + item.getNamespacedID() + ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html");
                        continue;
                    }
			        // Only particles whose data type is Void are accepted, since
			        // SpawnParticleAction is given nothing but the Particle itself.
			        if (p.getDataType() != Void.class) {
                        Log.warn("&cParticle &e" + name + "&c for action &e" + action + "&c of item &e" + item.getNamespacedID() + " is currently not supported by the plugin.");
                        continue;
                    }
			        addAction(type, action, new SpawnParticleAction(p))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("shoot_particle")) {
			        String name = sec.getString("name");
			        if(!EnumLookup.exists(name, Particle.class)) {
                        Log.warn("&cUnknown particle &e" + name + "&c for action &e" + action + "&c of item &e" + item.getNamespacedID() + ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html");
                        continue;
                    }
			        // The beam distance defaults to 7 when not configured.
			        addAction(type, action, new ParticleBeamAction(Particle.valueOf(name), sec.getInt("distance", 7)))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("play_effect")) {
			        String name = sec.getString("name");
			        if(!EnumLookup.exists(name, Effect.class)) {
                        Log.warn("&cUnknown effect &e" + name + "&c for action &e" + action + "&c of item &e" + item.getNamespacedID() + ". Available effects: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Effect.html");
                        continue;
                    }
			        addAction(type, action, new PlayEffectAction(Effect.valueOf(name)))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("increment_durability")) {
			        // The amount has no default here, so a missing amount reads as 0.
			        addAction(type, action, new RestoreDurabilityAction(sec.getInt("amount")))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("decrement_durability")) {
			        addAction(type, action, new DecrementDurabilityAction(sec.getInt("amount")))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("decrement_usages")) {
			        addAction(type, action, new DecrementUsagesAction(sec.getInt("amount")))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("increment_amount")) {
			        addAction(type, action, new AddAmountAction(sec.getInt("amount")))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("decrement_amount")) {
			        addAction(type, action, new DecrementAmountAction(sec.getInt("amount")))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("drop_exp")) {
			        // Chance defaults to 0 for experience, while drop_item below defaults its
			        // chance to 100 and its amounts to 1.
			        addAction(type, action, new ExperienceReward(
                            sec.getDouble("chance",0),
                            sec.getInt("min_amount"),
                            sec.getInt("max_amount")
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("drop_item")) {
			        ItemStack i = ItemManager.getInstance().createItemStack(sec.getString("item"));
			        if(i == null) {
                        Log.warn("Invalid item for 'drop_item' action of item '" + item.getNamespacedID() +  "'. File: " + configFile.getFilePath());
				        break;
			        }
			        addAction(type, action, new ItemDropReward(
                            i,
                            sec.getDouble("chance",100),
                            sec.getInt("min_amount", 1),
                            sec.getInt("max_amount", 1)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("feed")) {
			        addAction(type, action, new FeedAction(
                            sec.getInt("amount"),
                            (float)sec.getDouble("saturation", 0)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("replace_properties")) {
			        String id = sec.getString("custom_model_data.copy_from_item");
			        // This local shadows the item field, which is why the warning reaches the
			        // owning item through this.item.
			        CustomItem item = registry.getItem(id);
			        if(item == null) {
                        Log.warn("&cUnknown item &e'" + id + "'&c for action &e'" + action + "'&c of item &e'" + this.item.getNamespacedID() + "'&c. File: " + configFile.getFilePath());
				        continue;
			        }
			        addAction(type, action, new DurabilityAction(item, sec.getBoolean("custom_model_data.restorable", false)))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("give_item")) {
			        String customId = sec.getString("item");
			        ItemStack i = registry.loadItemStack(customId, configFile.getFilePath());
			        if(i == null) {
                        Log.warn("&cUnknown item &e'" + customId + "'&c for action &e'" + action + "'&c of item &e'" + item.getNamespacedID() + "&c'. File: " + configFile.getFilePath());
				        continue;
			        }
			        addAction(type, action, new GiveItemAction(i, sec.getInt("amount", 1)))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("replace_near_blocks")) {
			        // Merges from_multiple with from into a set, so a block named in both lists
			        // yields one action. Each distinct source block gets its own AreaBreakAction,
			        // all sharing the same target, radius and costs. Set iteration order, not
			        // config order, decides their order.
			        Set<String> blocks = new HashSet<>(sec.getStringList("from_multiple"));
			        blocks.add(sec.getString("from"));
			        for(String from : blocks) {
				        addAction(type, action, new AreaBreakAction(
                                from,
                                sec.getString("to"),
                                sec.getInt("radius.x"),
                                sec.getInt("radius.y"),
                                sec.getInt("radius.z"),
                                sec.getInt("decrement_durability"),
                                sec.getInt("decrement_amount"),
                                sec.getBoolean("no_physics", false)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
			        }
		        } else if(action.startsWith("glow_near_blocks")) {
			        // The material is resolved with a null fallback, and ticks defaults to 40.
			        addAction(type, action, new ItemFrameSpawnAction(
                            ConfigFile.getMaterial(sec.getString("material"), null),
                            sec.getInt("radius.x"),
                            sec.getInt("radius.y"),
                            sec.getInt("radius.z"),
                            sec.getInt("ticks", 40)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("replace_block")) {
			        addAction(type, action, new BlockChangeAction(
                            sec.getString("from"),
                            sec.getString("to"),
                            sec.getInt("decrement_durability"),
                            sec.getInt("decrement_amount"),
                            sec.getBoolean("no_physics", false)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("multiple_break")) {
			        // Depth is passed minus one: the default 1 becomes 0 and a configured depth of
			        // 3 becomes 2.
			        addAction(type, action, new AreaMineAction(
                            sec.getInt("size"),
                            sec.getInt("depth", 1) - 1,
                            sec.getBoolean("vertical", false),
                            sec.getBoolean("keep_ores"),
                            sec.getBoolean("drop_all_blocks.enabled"),
                            sec.getBoolean("drop_all_blocks.need_silk_touch")
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("set_block")) {
			        // The target defaults to RELATIVE when absent. The block name is tried first
			        // as a Material constant and only then as a furniture id.
			        ClickTarget target = ClickTarget.fromString(sec.getString("target", ClickTarget.RELATIVE.toString()));
                    PlaceBlockAction a;
			        String name = sec.getString("block");
			        if(EnumLookup.exists(name, Material.class))
                        a = new PlaceBlockAction(Material.valueOf(name), target, sec.getBoolean("decrement_amount", false));
			        else {
				        BlockItem block = ItemManager.getInstance().getFurnitureById(name);
				        if(block == null) {
					        Log.warn("Invalid block for 'set_block' action of item '" +  item.getNamespacedID() + "'. File: " + configFile.getFilePath());
					        break;
				        }
                        a = new PlaceBlockAction(block, target, sec.getBoolean("decrement_amount", false));
			        }
			        addAction(type, action, a)
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("place_furniture")) {
			        ArmorStandUtil furniture = (ArmorStandUtil) ItemManager.getInstance().getModel("furniture", sec.getString("furniture"));
			        if(furniture == null) {
				        Log.warn("Invalid furniture '" + sec.getString("furniture") + "' for 'place_furniture' action of item '" +  item.getNamespacedID() + "'. File: " + configFile.getFilePath());
				        break;
			        }
			        // Here the permission, delay and condition are chained on the new action
			        // before it is passed to addAction. The stored object ends up the same as in
			        // the other branches.
			        addAction(type, action, new PlaceArmorStandAction(furniture, sec.getBoolean("decrement_amount", false))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec)));
		        } else if(action.startsWith("potion_effect")) {
			        addAction(type, action, new PotionEffectAction(
                            ConfigFile.getPotionEffectType(sec.getString("type")),
                            sec.getInt("amplifier", 1),
                            sec.getInt("duration", 40),
                            sec.getBoolean("ambient")
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("remove_potion_effect")) {
			        // Unlike potion_effect above, an unresolvable type is rejected with a warning
			        // here instead of being passed on.
			        PotionEffectType t = ConfigFile.getPotionEffectType(sec.getString("type"));
			        if(t == null) {
                        Log.warn("Invalid potion effect 'type' for action '" + action + "' of item '" +  item.getNamespacedID() + "'. File: " + configFile.getFilePath());
                        continue;
                    }
			        addAction(type, action, new RemoveSelfPotionEffectAction(t))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("explosion")) {
			        addAction(type, action, new ExplosionAction(
                            sec.getInt("power", 1),
                            sec.getBoolean("fire", false),
                            sec.getBoolean("break_blocks", true)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("damage_near_entities")) {
			        // Unknown group names are warned about and dropped, and the action is still
			        // built with the remaining groups, which may be none.
			        List<String> groups1 = sec.getStringList("entity_groups");
			        List<EntityGroup> groups = new ArrayList<>();
			        for(String group : groups1) {
				        EntityGroup g = EntityGroup.fromName(group);
				        if(g == null) {
                            Log.warn("&cUnknown entity group &e" + group + "&c for action &e" + action + "&c of item &e" + item.getNamespacedID() + "." + " Available entity groups: HOSTILE, PLAYERS, PASSIVE");
                            continue;
                        }
				        groups.add(g);
			        }
			        int radius;
			        // range wins over radius when the full range path exists in the file; either
			        // one falls back to 3.
			        if(configFile.contains("items." + item.getId() + ".events." + type + "." + action + ".range"))
				        radius = sec.getInt("range",3);
			        else radius = sec.getInt("radius",3);
			        addAction(type, action, new DamageNearEntitiesAction((float)sec.getDouble("damage", 1), radius, groups))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("damage_entity_in_sight")) {
			        // This branch must stay before damage_entity, because the damage_entity prefix
			        // also matches damage_entity_in_sight.
			        addAction(type, action, new DamageEntityInSightAction(
                            (float)sec.getDouble("damage", 1),
                            sec.getInt("distance", 3))
                            )
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("damage_entity")) {
			        addAction(type, action, new DamageEntityAction((float)sec.getDouble("damage", 1)))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("target_potion_effect")) {
			        PotionEffectType type1 = ConfigFile.getPotionEffectType(sec.getString("type"));
			        if(type1 == null) {
                        Log.warn("Invalid potion effect 'type' for action '" + action + "' of item '" +  item.getNamespacedID() + "'. File: " + configFile.getFilePath());
                        continue;
                    }
			        addAction(type, action, new AddPotionEffectAction(
                            type1,
                            sec.getInt("amplifier", 1),
                            sec.getInt("duration", 40)
                            ))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("target_remove_potion_effect")) {
			        addAction(type, action, new RemovePotionEffectAction(ConfigFile.getPotionEffectType(sec.getString("type"))))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
		        } else if(action.startsWith("play_totem_animation")) {
			        // The totem id is read as the action key's own value from the trigger section.
			        // The local item shadows the field, hence this.item in the warning.
			        String id = section.getString(action);
			        CustomItem item = registry.getItemById(id, false);
			        if(item == null) {
				        Log.warn("&cUnknown totem &e" + id + "&c for action &e" + action + "&c of item &e" + this.item.getNamespacedID());
				        continue;
			        }
			        addAction(type, action, new OffhandTotemAction(item))
                            .setMessage(sec.getString("permission", null))
                            .setUsageLimit(sec.getInt("delay", -1))
                            .setCondition(readCondition(sec));
                }

		        // This runs after the chain for every key that has a subsection, but only the two
		        // stat prefixes match. While the HUD manager is missing or disabled, these keys
		        // produce no action at all.
		        if(ItemManager.getInstance().hudManager != null && ItemManager.getInstance().hudManager.enabled) {
			        if(action.startsWith("increment_player_stat")) {
				        addAction(type, action, new IncrementStatAction(
                                sec.getString("name"),
                                (float)sec.getDouble("amount")
                                ))
                                .setMessage(sec.getString("permission", null))
                                .setUsageLimit(sec.getInt("delay", -1))
                                .setCondition(readCondition(sec));
				        continue;
			        }
			        if(action.startsWith("decrement_player_stat")) {
				        addAction(type, action, new DecrementPlayerStatAction(
                                sec.getString("name"),
                                (float)sec.getDouble("amount")
                        ))
                        .setMessage(sec.getString("permission", null))
                        .setUsageLimit(sec.getInt("delay", -1))
                        .setCondition(readCondition(sec));
				        continue;
			        }
		        }
	        }
        }
    }

    /**
     * Checks FlowMode constants in declaration order, and the first key present in the section
     * wins. A boolean value gives a condition with a null key. Any other value is read as a string
     * naming another action's config key, which the keyed modes in runActions compare against.
     * Returns null when no flow key is present.
     */
    public FlowEntry readCondition(ConfigurationSection section) {
        for (FlowMode type : FlowMode.values()) {
            if (!section.contains(type.key)) continue;
            String key = null;
            if (!(section.get(type.key) instanceof Boolean))
                key = section.getString(type.key);

            return new FlowEntry(type, key);
        }
        return null;
    }

	/**
	 * Appends to the trigger's list, creating the list on first use; putting it back again is
	 * harmless. Stores the config key on the action so keyed flow conditions can find it. Returns
	 * the same action so callers can chain its setters.
	 */
	public ItemAction addAction(TriggerType type, String key, ItemAction action) {
        List<ItemAction> list;
        if (actions.containsKey(type))
            list = actions.get(type);
        else
            list = new ArrayList<>();
        list.add(action);
        actions.put(type, list);

        action.setKey(key);
        if(!hasEquipmentEvents) {
            // Every equipment trigger falls through to the single assignment, and all other
            // triggers leave the flag unchanged.
            switch (type) {
                case WEAR:
                case UNWEAR:
                case HELD:
                case UNHELD:
                case HELD_OFFHAND:
                case UNHELD_OFFHAND:
                    hasEquipmentEvents = true;
                default:
            }
        }
        return action;
    }

    public boolean hasActions(TriggerType type) {
        return actions.containsKey(type);
    }

    /**
     * When the trigger has no actions, a fresh empty list is returned, so adding to it does not
     * register anything.
     */
    public List<ItemAction> getActions(TriggerType type) {
        if (hasActions(type))
            return actions.get(type);
        return new ArrayList<>();
    }

    @Deprecated
    public List<ItemAction> getActionsFor(org.bukkit.entity.Entity entity, TriggerType type) {
        if (!(entity instanceof LivingEntity)) return new ArrayList<>();
        if (hasActions(type)) {
	        if(this.item.hasInventoryModel() && !entity.hasPermission(this.item.inventoryModel)) {
		        Log.send(entity, Main.lang.get("no-permission-detail").replace("{permission}", this.item.inventoryModel));
		        return new ArrayList<>();
	        }
            if (ItemActionListener.getInstance().tryStartCooldown((LivingEntity) entity, item) && item.meetsStatRules((Player) entity)) {
                if(item instanceof BlockItem && !((BlockItem) item).isAllowedHeldItem(((Player) entity).getItemInHand()))
                    return new ArrayList<>();
                return actions.get(type);
            }
        }
        return new ArrayList<>();
    }

	/**
	 * Executes the trigger's actions through actionSupplier, which performs each action and
	 * returns its result. Every gate that fails ends the call without running anything.
	 */
	public void runActions(org.bukkit.entity.Entity entity, TriggerType type, ItemActionSupplier actionSupplier) {
        if (!(entity instanceof LivingEntity)) return;

        // Held state is pushed to the cooldown tracker before the hasActions check. It is
        // therefore recorded even for items with no HELD or UNHELD actions.
        if(entity instanceof Player) {
	        if(type == TriggerType.HELD)
		        ItemManager.getInstance().itemActionListener.cooldowns.updateCooldown(item, (Player) entity, true);
	        else if(type == TriggerType.UNHELD)
		        ItemManager.getInstance().itemActionListener.cooldowns.updateCooldown(item, (Player) entity, false);
        }

        if (!hasActions(type))
            return;
        // With handleWearHeldActions enabled, EquipmentListener.removeSlot is called for the main
        // hand or off hand matching the trigger before any action runs.
        if(PluginConfig.handleWearHeldActions) {
            if (type == TriggerType.HELD || type == TriggerType.UNHELD) {
                EquipmentListener.removeSlot((Player) entity, EquipmentSlot.HAND);
            } else if (type == TriggerType.HELD_OFFHAND || type == TriggerType.UNHELD_OFFHAND) {
                EquipmentListener.removeSlot((Player) entity, EquipmentSlot.OFF_HAND);
            }
        }

	    // inventory-model permission check
	    if (this.item.hasInventoryModel() && !entity.hasPermission(this.item.inventoryModel)) {
		    Log.send(entity, Main.lang.get("no-permission-detail").replace("{permission}", this.item.inventoryModel));
		    return;
	    }

        // The && short-circuits, so meetsStatRules is only consulted after tryStartCooldown
        // returns true.
        if (ItemActionListener.getInstance().tryStartCooldown((LivingEntity)entity, item) && item.meetsStatRules((Player)entity)) {
            if(item instanceof BlockItem && !((BlockItem) item).isAllowedHeldItem(((Player) entity).getItemInHand()))
                return;

            // These fields hold the flow state for this run only. lastResult is the newest result,
            // the flags record whether any action so far succeeded or failed, and the key lists
            // record which config keys did.
            boolean sentPermMessage = false;
            List<ItemAction> list = actions.get(type);
            ResultType lastResult = null;
	        boolean anyFail = false, anySuccess = false;
	        List<String> anySuccessKeys = null, anyFailKeys = null;
            for (ItemAction action : list) {
                // action.message holds the permission node read from the permission key. An entity
                // lacking it skips that action, and the notice is sent at most once per run even
                // if several actions are denied.
                if (action.hasMessage()) {
                    if (!entity.hasPermission(action.message)) {
                        if(!sentPermMessage) {
                            Log.send(entity, Main.lang.get("no-permission-detail").replace("{permission}", action.message));
                            sentPermMessage = true;
                        }
                        continue;
                    }
                }
                // Delayed actions are scheduled with their configured delay and bypass the flow
                // checks. Their results never reach lastResult or the success and failure records.
                if (action.hasUsageLimit()) {
                    Scheduler.runLater(() -> actionSupplier.accept(action), action.getUsageLimit());
	                continue;
                }
                // A lone action has no earlier result to compare with, so it runs directly without
                // its condition being read.
                if(list.size() <= 1) {
	                actionSupplier.accept(action);
	                continue;
                }
		        FlowEntry flowEntry = action.getCondition();
		        // The first action that runs sees a null lastResult, so its condition is ignored.
		        // Skipped actions leave lastResult unchanged: if A succeeds and B and C both use
		        // SKIP_IF_LAST_SUCCESS, then B and C are both skipped.
		        if(flowEntry != null && lastResult != null) {
                    // STOP cases return from runActions and abandon the rest of the list, although
                    // delayed actions already scheduled still run. SKIP cases move on to the next
                    // action. The keyed cases look up flowEntry.key among the recorded keys. The
                    // anySuccess or anyFail test passes only after the matching key list has been
                    // assigned.
                    switch (flowEntry.type) {
                        case STOP_IF_LAST_SUCCESS:
                            if(lastResult == ResultType.SUCCESS) return;
                            break;
                        case STOP_IF_LAST_FAIL:
                            if(lastResult == ResultType.FAILED) return;
                            break;
                        case SKIP_IF_LAST_SUCCESS:
                            if(lastResult == ResultType.SUCCESS) continue;
                            break;
                        case SKIP_IF_LAST_FAIL:
                            if(lastResult == ResultType.FAILED) continue;
                            break;
                        case STOP_IF_ANY_SUCCESS:
                            if(anySuccess) return;
                            break;
                        case STOP_IF_ANY_FAIL:
                            if(anyFail) return;
                            break;
                        case SKIP_IF_ANY_SUCCESS:
                            if(anySuccess) continue;
                            break;
                        case SKIP_IF_ANY_FAIL:
                            if(anyFail) continue;
                            break;
                        case STOP_IF_SUCCESS:
                            if(anySuccess && ListUtil.has(anySuccessKeys, flowEntry.key)) return;
                            break;
                        case STOP_IF_FAIL:
                            if(anyFail && ListUtil.has(anyFailKeys, flowEntry.key)) return;
                            break;
                        case SKIP_IF_SUCCESS:
                            if(anySuccess && ListUtil.has(anySuccessKeys, flowEntry.key)) continue;
                            break;
                        case SKIP_IF_FAIL:
                            if(anyFail && ListUtil.has(anyFailKeys, flowEntry.key)) continue;
                            break;
                        default:
                    }
		        }

		        ActionResult res = actionSupplier.accept(action);
	            // Results other than SUCCESS and FAILED update lastResult but set neither flag nor
	            // key list.
	            lastResult = res.result;
	            if(res.result == ResultType.SUCCESS) {
		            anySuccess = true;
		            anySuccessKeys = ListUtil.add(anySuccessKeys, action.getKey());
	            } else if(res.result == ResultType.FAILED) {
		            anyFail = true;
		            anyFailKeys = ListUtil.add(anyFailKeys, action.getKey());
	            }
            }
        }
    }

    public boolean hasCooldown(TriggerType type) {
        return cooldowns.containsKey(type);
    }

    /**
     * Returns 0 for triggers without a configured cooldown, so callers never receive null from
     * this method.
     */
    public Long getCooldown(TriggerType type) {
        if (hasCooldown(type))
            return cooldowns.get(type);
        return 0L;
    }

    /**
     * Copies only the triggers that dest does not already have, so dest's own lists win. The same
     * List objects are placed in dest, so a later addAction on either item for a copied trigger
     * appends to both.
     */
    public void copyActionsTo(CustomItem dest) {
        for (Map.Entry<TriggerType, List<ItemAction>> entry : this.actions.entrySet()) {
            if(dest.actions.actions.containsKey(entry.getKey())) continue;
            dest.actions.actions.put(entry.getKey(), entry.getValue());
        }
        // The cooldown ticks and inventory model overwrite dest's values unconditionally. The
        // per-trigger cooldowns map is not copied.
        dest.setCooldownTicks(item.cooldownTicks);
        dest.inventoryModel = item.inventoryModel;
    }

}
