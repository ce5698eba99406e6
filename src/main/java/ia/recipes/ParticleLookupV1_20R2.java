/*
 * Resolves particle names against a static map built from every ParticleEntry, keyed by its
 * minecraftKey. A name with no colon gets "minecraft:" prepended, so "flame" becomes
 * "minecraft:flame"; names that already contain a colon are looked up as given.
 */
package ia.recipes;

import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Particle;

@NmsImplementation(type = ParticleLookup.class, version = Version.v1_20_R2)
public class ParticleLookupV1_20R2 implements ParticleLookup {

    static final HashMap<String, Particle> particlesByKey = new HashMap<>();

    static {
        for (ParticleEntry entry : ParticleEntry.values()) {
            particlesByKey.put(entry.minecraftKey, entry.bukkit);
        }
    }

    public ParticleLookupV1_20R2() {
    }

    @Override
    public Particle particleByName(String name) {
        if (!name.contains(":") && !name.startsWith("minecraft:")) {
            name = "minecraft:".concat(name);
        }

        return particlesByKey.get(name);
    }
}
