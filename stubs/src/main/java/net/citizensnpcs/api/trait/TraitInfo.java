// Stand-in for Citizens' net.citizensnpcs.api.trait.TraitInfo: a trait class and the name it is registered under.
package net.citizensnpcs.api.trait;

import java.util.Locale;

public final class TraitInfo {
    private final Class<? extends Trait> trait;
    private String name;

    private TraitInfo(Class<? extends Trait> trait) {
        this.trait = trait;
    }

    public static TraitInfo create(Class<? extends Trait> trait) {
        return new TraitInfo(trait);
    }

    public TraitInfo withName(String name) {
        this.name = name;
        return this;
    }

    /** The given name, or else the class name in lower case. */
    public String getTraitName() {
        return name != null ? name : trait.getSimpleName().toLowerCase(Locale.ROOT);
    }
}
