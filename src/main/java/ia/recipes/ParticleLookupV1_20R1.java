/*
 * Resolves particle names for the v1_20_R1 server into Bukkit Particle constants. Each
 * CraftParticle's MinecraftKey field is read by reflection when the class loads, and the string
 * lk.a() returns keys the Particle of the same name. Lookups drop "minecraft:", try EnumLookup,
 * and read the map only when that gives null.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.lang.reflect.Field;
import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_20_R1.CraftParticle;

@NmsImplementation(type = ParticleLookup.class, version = Version.v1_20_R1)
public class ParticleLookupV1_20R1 implements ParticleLookup {


    static HashMap<String, Particle> particlesByKey = new HashMap<>();

    static {
        Field lkField = ReflectionUtil.findFieldByType(CraftParticle.class, MinecraftKey.class);
        if (lkField != null) {
            for (CraftParticle craftParticle : CraftParticle.values()) {
                MinecraftKey lk = (MinecraftKey) ReflectionUtil.readField(lkField, craftParticle);
                particlesByKey.put(lk.a(), Particle.valueOf(craftParticle.name()));
            }
        } else {
            // Only a warning results; the map stays empty and EnumLookup alone resolves names.
            Log.warn("Failed to initialize Particles implementation for " + MinecraftVersion.getVersion().name());
        }
    }

    public ParticleLookupV1_20R1() {
    }

    @Override
    public Particle particleByName(String name) {
        // Both "minecraft:flame" and "flame" reach the lookups as "flame".
        name = name.replace("minecraft:", "");
        Particle particle = (Particle) EnumLookup.find(name, Particle.class, null);
        if (particle != null) {
            return particle;
        } else {
            particle = particlesByKey.get(name);
            return particle;
        }
    }
}
