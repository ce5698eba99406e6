// Stand-in for Citizens' net.citizensnpcs.api.npc.NPCSelector: the NPC a sender has selected.
package net.citizensnpcs.api.npc;

import org.bukkit.command.CommandSender;

public interface NPCSelector {
    /** Null when nothing is selected. */
    NPC getSelected(CommandSender sender);
}
