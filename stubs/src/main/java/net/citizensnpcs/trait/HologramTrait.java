// Stand-in for Citizens' net.citizensnpcs.trait.HologramTrait: an NPC's hologram lines; -1 line height means the default.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;

public class HologramTrait extends Trait {
    @Persist
    private double lineHeight = -1;

    public HologramTrait() {
        super("hologramtrait");
    }

    public double getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(double height) {
        lineHeight = height;
    }
}
