// Stand-in for Citizens' net.citizensnpcs.api.npc.SimpleNPCDataStore: the saved-NPC store (read only by reflection here).
package net.citizensnpcs.api.npc;

public class SimpleNPCDataStore {
}
