// Stand-in for Citizens' net.citizensnpcs.api.trait.Trait: a named behaviour attached to an NPC, with hooks Citizens calls.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.util.DataKey;

public abstract class Trait implements Runnable {
    private final String name;
    protected NPC npc;

    protected Trait(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public void load(DataKey key) {
    }

    public void save(DataKey key) {
    }

    public void onAttach() {
    }

    public void onSpawn() {
    }

    public void onDespawn() {
    }

    public void onRemove() {
    }

    @Override
    public void run() {
    }
}
