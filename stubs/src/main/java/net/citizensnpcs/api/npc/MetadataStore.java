// Stand-in for Citizens' net.citizensnpcs.api.npc.MetadataStore: an NPC's metadata.
package net.citizensnpcs.api.npc;

public interface MetadataStore {
    <T> T get(NPC.Metadata key, T def);

    boolean has(String key);

    void remove(String key);

    void set(String key, Object value);

    void setPersistent(NPC.Metadata key, Object value);
}
