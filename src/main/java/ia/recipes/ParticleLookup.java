/*
 * Maps a particle name string to a Bukkit Particle, leaving the mapping to implementers.
 */
package ia.recipes;

import org.bukkit.Particle;

public interface ParticleLookup {

    Particle particleByName(String particleName);

}
