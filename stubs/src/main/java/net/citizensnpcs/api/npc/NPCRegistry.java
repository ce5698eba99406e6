// Stand-in for Citizens' net.citizensnpcs.api.npc.NPCRegistry: the NPCs Citizens knows.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;

public interface NPCRegistry extends Iterable<NPC> {
    boolean isNPC(Entity entity);
}
