// Stand-in for Citizens' plug-in class net.citizensnpcs.Citizens: only the members this plug-in calls; no Citizens runs here.
package net.citizensnpcs;

import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;
import net.citizensnpcs.api.trait.TraitFactory;

import org.bukkit.plugin.Plugin;

public abstract class Citizens implements Plugin {
    public abstract NPCRegistry getNPCRegistry();

    public abstract TraitFactory getTraitFactory();

    public abstract NPCSelector getDefaultNPCSelector();

    public abstract void storeNPCs(boolean async);
}
