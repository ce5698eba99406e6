/*
 * Resolves particle names to Bukkit Particle constants on the v1_15_R1 server. When the class
 * loads, reflection finds the MinecraftKey field of CraftParticle, reads it from every constant
 * and maps the key's getKey() string to the Bukkit Particle with the same enum name.
 * particleByName tries EnumLookup on the bare name first and falls back to that map.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.lang.reflect.Field;
import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.MinecraftKey;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_15_R1.CraftParticle;

@NmsImplementation(type = ParticleLookup.class, version = Version.v1_15_R1)
public class ParticleLookupV1_15R1 implements ParticleLookup {
    static HashMap<String, Particle> particlesByKey;

    public ParticleLookupV1_15R1() {
    }

    @Override
    public Particle particleByName(String name) {
        // All "minecraft:" text is removed, so "minecraft:flame" and "flame" become the same
        // lookup.
        name = name.replace("minecraft:", "");
        Particle particle = (Particle)EnumLookup.find(name, Particle.class, null);
        if (particle != null) {
            return particle;
        } else {
            particle = (Particle)particlesByKey.get(name);
            return particle;
        }
    }

    static {
        particlesByKey = new HashMap();
        Field lkField = ReflectionUtil.findFieldByType(CraftParticle.class, MinecraftKey.class);
        if (lkField != null) {
            CraftParticle[] craftParticles;
            int count = (craftParticles = CraftParticle.values()).length;

            for(int i = 0; i < count; ++i) {
                CraftParticle craftParticle = craftParticles[i];
                MinecraftKey lk = (MinecraftKey)ReflectionUtil.readField(lkField, craftParticle);
                particlesByKey.put(lk.getKey(), Particle.valueOf(craftParticle.name()));
            }
        } else {
            // With no such field the map stays empty, leaving only EnumLookup.
            Log.warn("Failed to initialize Particles implementation for " + MinecraftVersion.getVersion().name());
        }

    }
}
