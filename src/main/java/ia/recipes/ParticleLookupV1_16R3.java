/*
 * Turns a particle name into a Bukkit Particle for the v1_16_R3 server. The static block reads
 * each CraftParticle's MinecraftKey field by reflection and maps its getKey() string to the
 * Particle of the same name. Lookups strip "minecraft:", try EnumLookup first and use the map only
 * when that yields null.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.lang.reflect.Field;
import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.MinecraftKey;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_16_R3.CraftParticle;

@NmsImplementation(type = ParticleLookup.class, version = Version.v1_16_R3)
public class ParticleLookupV1_16R3 implements ParticleLookup {

    static HashMap<String, Particle> particlesByKey = new HashMap<>();

    static {
        Field lkField = ReflectionUtil.findFieldByType(CraftParticle.class, MinecraftKey.class);
        if (lkField != null) {
            for (CraftParticle craftParticle : CraftParticle.values()) {
                MinecraftKey lk = (MinecraftKey) ReflectionUtil.readField(lkField, craftParticle);
                particlesByKey.put(lk.getKey(), Particle.valueOf(craftParticle.name()));
            }
        } else {
            // Without the field nothing is added, so only EnumLookup can resolve names.
            Log.warn("Failed to initialize Particles implementation for " + MinecraftVersion.getVersion().name());
        }
    }

    public ParticleLookupV1_16R3() {
    }

    @Override
    public Particle particleByName(String name) {
        name = name.replace("minecraft:", "");
        Particle particle = (Particle)EnumLookup.find(name, Particle.class, null);
        if (particle != null) {
            return particle;
        } else {
            // Null when the key is missing from the map as well.
            particle = (Particle)particlesByKey.get(name);
            return particle;
        }
    }
}
