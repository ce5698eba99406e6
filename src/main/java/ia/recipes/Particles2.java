/*
 * Lazily creates one holder that asks ServiceLocator for the ParticleLookup implementation, then
 * uses it at class load to resolve POOF. POOF is null if that lookup does not know the name.
 */
package ia.recipes;

import org.bukkit.Particle;

public final class Particles2 {
    private final ParticleLookup service;
    private static Particles2 instance;
    public static final Particle POOF;

    Particles2() {
        this.service = (ParticleLookup)ServiceLocator.getImplementation(ParticleLookup.class);
    }

    private static Particles2 getInstance() {
        if (instance == null) {
            instance = new Particles2();
        }

        return instance;
    }

    public static ParticleLookup getService() {
        return getInstance().service;
    }

    static {
        POOF = getService().particleByName("minecraft:poof");
    }
}
