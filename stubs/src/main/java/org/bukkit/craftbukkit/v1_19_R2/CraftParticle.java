// Stand-in for CraftBukkit v1_19_R2's CraftParticle: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_19_R2;

import net.minecraft.resources.MinecraftKey;

public enum CraftParticle {
    ;

    /** The particle's key; the plug-in finds this field by its type. */
    private final MinecraftKey minecraftKey;

    CraftParticle(MinecraftKey minecraftKey) {
        this.minecraftKey = minecraftKey;
    }
}
