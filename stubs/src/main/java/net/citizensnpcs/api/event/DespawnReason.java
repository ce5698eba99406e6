// Stand-in for Citizens' net.citizensnpcs.api.event.DespawnReason: why an NPC is despawned.
package net.citizensnpcs.api.event;

public enum DespawnReason {
    RELOAD
}
