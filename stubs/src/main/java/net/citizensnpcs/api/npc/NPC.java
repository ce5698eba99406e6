// Stand-in for Citizens' net.citizensnpcs.api.npc.NPC: only the members this plug-in calls.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.util.DataKey;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface NPC {
    int getId();

    MetadataStore data();

    Entity getEntity();

    boolean isSpawned();

    boolean spawn(Location location);

    boolean despawn();

    boolean despawn(DespawnReason reason);

    Location getStoredLocation();

    Iterable<Trait> getTraits();

    <T extends Trait> T getOrAddTrait(Class<T> type);

    /** Null when the NPC has no trait of the type. */
    <T extends Trait> T getTraitNullable(Class<T> type);

    void load(DataKey root);

    void setBukkitEntityType(EntityType type);

    void setAlwaysUseNameHologram(boolean use);

    enum Metadata {
        AMBIENT_SOUND, DEATH_SOUND, HURT_SOUND, NAMEPLATE_VISIBLE, SILENT
    }
}
