// Stand-in for Citizens' net.citizensnpcs.api.CitizensAPI: static access to the running Citizens plug-in.
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;
import net.citizensnpcs.api.trait.TraitFactory;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class CitizensAPI {
    private CitizensAPI() {
    }

    /** The plug-in named Citizens, or null when absent. */
    public static Plugin getPlugin() {
        // Looks Citizens up by plug-in name, where the real CitizensAPI returns the implementation
        // Citizens registers at start-up.
        return Bukkit.getPluginManager().getPlugin("Citizens");
    }

    public static NPCRegistry getNPCRegistry() {
        return citizens().getNPCRegistry();
    }

    public static TraitFactory getTraitFactory() {
        return citizens().getTraitFactory();
    }

    public static NPCSelector getDefaultNPCSelector() {
        return citizens().getDefaultNPCSelector();
    }

    private static Citizens citizens() {
        if (getPlugin() instanceof Citizens c) {
            return c;
        }
        throw new IllegalStateException("Citizens is not running");
    }
}
