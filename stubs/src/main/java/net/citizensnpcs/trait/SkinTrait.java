// Stand-in for Citizens' net.citizensnpcs.trait.SkinTrait: a player NPC's skin, filled by Citizens from its saved data.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
    @Persist
    private String skinName;
    @Persist
    private String textureRaw;

    public SkinTrait() {
        super("skintrait");
    }

    public String getSkinName() {
        return skinName;
    }

    public String getTexture() {
        return textureRaw;
    }
}
