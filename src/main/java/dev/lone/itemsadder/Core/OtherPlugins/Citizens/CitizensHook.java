/*
 * Links this plugin's custom entity models to Citizens NPCs by registering a trait named
 * "customentity" and managing NPCs around resource reloads. hookIfNeeded confirms Citizens is
 * present and, when custom entities are enabled, registers the trait once. unregister deregisters
 * it and despawns every NPC carrying it, marking each with a "has_customentity" data flag. reload
 * reads Citizens' saved NPC data through reflection. On its first call it reloads the flagged NPCs
 * from storage; on later calls it saves all NPCs first, then respawns those still holding the
 * trait. The static isReload flag carries this first-call versus later-call choice between calls.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import dev.lone.itemsadder.Main;

import ia.recipes.Log;
import ia.recipes.ModeledEntity;
import ia.recipes.PluginConfig;
import ia.recipes.ReflectionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.SimpleNPCDataStore;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.trait.TraitInfo;
import net.citizensnpcs.api.util.DataKey;
import net.citizensnpcs.api.util.Storage;

import org.apache.commons.lang.reflect.MethodUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

public class CitizensHook {
    /**
     * Registered trait descriptor. Null means the trait is not registered, which is all
     * isRegistered tests.
     */
    private static TraitInfo trait;

    public static boolean isRegistered() {
        return trait != null;
    }

    /**
     * False until the first reload finishes. It picks between loading flagged NPCs from stored
     * data and respawning live trait holders.
     */
    private static boolean isReload = false;

    public static void register() {
        // Callers such as hookIfNeeded check isRegistered first, so the descriptor is created and
        // registered once per hook.
        trait = TraitInfo.create(CustomEntityTrait.class).withName("customentity");
        CitizensAPI.getTraitFactory().registerTrait(trait);
        Log.info("Registered Citizens NPC Trait: " + trait.getTraitName());
    }

    public static void unregister() {
        if (trait != null) {
            try {
                CitizensAPI.getTraitFactory().deregisterTrait(trait);
                // Cleared right after deregistering, so isRegistered reports false even if the NPC
                // loop below throws.
                trait = null;
                for (NPC npc : CitizensAPI.getNPCRegistry()) {
                    for (Trait t : npc.getTraits()) {
                        if (!t.getName().equals("customentity")) continue;
                        // Marks the NPC so the first reload can find it again after the trait is
                        // gone. The break keeps this to one mark and one despawn per NPC.
                        npc.data().set("has_customentity", true);
                        npc.despawn(DespawnReason.RELOAD);
                        Log.info("Despawned Citizens NPC " + npc.getId() + " on ItemsAdder unload.");
                        break;
                    }
                }
            } catch (Throwable e) {
                String msg = "Failed to unregister CustomEntity trait for Citizens ." +
                        " Try to update to the latest version.";
                Log.error(msg, e);
            }
        }
    }

    public static void reload() {
        Log.info("Reloading ItemsAdder Custom Entities Citizens NPCs...");
        // On every reload after the first, current NPC state is stored before anything is
        // respawned.
        if (isReload)
            saveAll();
        try {
            Citizens plugin = (Citizens) CitizensAPI.getPlugin();
            // Reads Citizens' private "saves" field and its "root" storage by reflection. If
            // either field is not found, the outer catch logs the failure and no NPC is handled.
            SimpleNPCDataStore saves = (SimpleNPCDataStore) ReflectionUtil.getFieldValue(Citizens.class, "saves",
                    plugin);
            Storage store = (Storage) ReflectionUtil.getFieldValue(SimpleNPCDataStore.class, "root", saves);
            DataKey root = store.getKey("npc");
            // Subkeys under "npc" are named by NPC id, for example key "5" for NPC 5, which the
            // inner loop matches with parseInt.
            Iterable<DataKey> npcs = root.getIntegerSubKeys();
            for (NPC npc : CitizensAPI.getNPCRegistry()) {
                // Later reloads respawn each NPC that has the trait, so its model is attached
                // again from the current config.
                if (isReload) {
                    for (Trait t : npc.getTraits())
                        if (t.getName().equals("customentity")) {
                            respawn(npc);
                            break;
                        }
                } else {
                    // First reload: only NPCs flagged by unregister are despawned and reloaded
                    // from their stored entry. The flag is removed so this happens once.
                    if (npc.data().has("has_customentity")) {
                        npc.data().remove("has_customentity");
                        npc.despawn(DespawnReason.RELOAD);
                        try {
                            // Reload the NPC from its stored data entry
                            for (DataKey key : npcs) {
                                if (Integer.parseInt(key.name()) != npc.getId()) continue;
                                // A stored entry with no name aborts this NPC through the catch
                                // below. The NPC stays despawned, because the despawn already
                                // happened.
                                if (!key.keyExists("name"))
                                    throw new RuntimeException("Cound not find a name for NPC: " + npc.getId());
                                // Entries whose stored trait list lacks "customentity" are
                                // skipped, so load runs only for matching NPCs.
                                if (!key.getString("traitnames").contains("customentity")) continue;
                                npc.load(key);
                            }
                            Log.info("Spawned Citizens NPC " + npc.getId() + " after ItemsAdder resources load.");
                        } catch (Throwable e) {
                            String msg = "Failed to respawn Custom Entities Citizens NPC: " + npc;
                            Log.error(msg, e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            String msg = "Failed to respawn Custom Entities Citizens NPCs";
            Log.error(msg, e);
        }
        // Set even when loading failed, so every following call takes the save-and-respawn path.
        isReload = true;
    }

    public static void saveAll() {
        saveAll(false);
    }


    public static void saveAll(boolean async) {
        try {
            Log.info("Saving Citizens NPCs");
            // The direct call is tried first. A NoSuchMethodError falls back to a reflective
            // lookup of storeNPCs(boolean).
            try {
                ((Citizens) CitizensAPI.getPlugin()).storeNPCs(async);
            } catch (NoSuchMethodError ignored) {
                Method save = MethodUtils.getAccessibleMethod(Citizens.class, "storeNPCs", boolean.class);
                save.invoke(CitizensAPI.getPlugin(), false);
            }
        } catch (Throwable e) {
            String msg = "Failed to save Citizens NPCs. Try to update to the latest version.";
            Log.error(msg, e);
        }
    }

    public static boolean isNPC(LivingEntity entity) {
        if (entity == null) return false;
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }

    public static void spawn(NPC npc) {
        if (!npc.isSpawned()) {
            npc.spawn(npc.getStoredLocation());
        }
    }

    /**
     * Does nothing for a despawned NPC; spawn covers that case. Despawning and spawning again at
     * the stored location runs the trait's onDespawn and onSpawn, which stop and reattach the
     * model.
     */
    public static void respawn(NPC npc) {
        if (npc.isSpawned()) {
            npc.despawn();
            npc.spawn(npc.getStoredLocation());
        }
    }

    public static boolean isNameplateVisible(NPC npc) {
        // Defaults to true when the nameplate metadata was never set.
        return npc.data().get(NPC.Metadata.NAMEPLATE_VISIBLE, true);
    }


    public static NPC getSelected(CommandSender sender) {
        return CitizensAPI.getDefaultNPCSelector().getSelected(sender);
    }

    /**
     * Returns null when the sender has no selected NPC, or when that NPC lacks the custom entity
     * trait.
     */
    public static ModeledEntity getSelectedNpcEntityRenderer(CommandSender sender) {
        NPC npc = CitizensAPI.getDefaultNPCSelector().getSelected(sender);
        if (npc == null) return null;
        CustomEntityTrait trait = npc.getTraitNullable(CustomEntityTrait.class);
        if (trait == null) return null;
        return trait.getRenderer();
    }

    /**
     * Raw list of every registered NPC id as a decimal string, for example "12".
     */
    public static List getNpcsIds() {
        List list = new ArrayList();
        for (NPC npc : CitizensAPI.getNPCRegistry()) {
            list.add(Integer.toString(npc.getId()));
        }
        return list;
    }

    /**
     * A null argument looks Citizens up by name. A non-null plugin with any other name is ignored,
     * so callers may pass any plugin.
     */
    public static void hookIfNeeded(Plugin fromPlugin) {
        try {
            if (fromPlugin == null) fromPlugin = Bukkit.getPluginManager().getPlugin("Citizens");
            if (fromPlugin == null) return;
            if (fromPlugin.getName().equals("Citizens")) {
                // Set whether or not custom entities are enabled. The trait is registered only
                // when they are, and only if it is not registered already.
                Main.hasCitizens = true;
                if (PluginConfig.customEntitiesEnabled)
                    if (!isRegistered())
                        register();
            }
        } catch (Throwable e) {
            String msg = "Failed to hook into Citizens." +
                    " Please update make sure you're running a compatible version.";
            Log.error(msg, e);
        }
    }

    public static void hookIfNeeded() {
        hookIfNeeded(null);
    }
}
