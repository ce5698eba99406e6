/*
 * Maps particle names to Bukkit Particle constants for the v1_17_R1 server. At class load,
 * reflection locates the MinecraftKey field on CraftParticle, reads it from each constant and
 * stores the key's getKey() string against the Bukkit Particle sharing that constant's name.
 * particleByName drops "minecraft:", asks EnumLookup first and consults the map only on a null
 * result.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.lang.reflect.Field;
import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_17_R1.CraftParticle;

@NmsImplementation(type = ParticleLookup.class, version = Version.v1_17_R1)
public class ParticleLookupV1_17R1 implements ParticleLookup {
    static HashMap<String, Particle> particlesByKey = new HashMap();

    public ParticleLookupV1_17R1() {
    }

    @Override
    public Particle particleByName(String name) {
        // After this, "minecraft:flame" and "flame" resolve identically.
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
            // If the field lookup fails, the map remains empty and names resolve only through
            // EnumLookup.
            Log.warn("Failed to initialize Particles implementation for " + MinecraftVersion.getVersion().name());
        }

    }
}
