// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockPropertyInstrument (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEffect;

public enum BlockPropertyInstrument {
    a;
    public Holder<SoundEffect> a() {
        return null;
    }
    public boolean b() {
        return false;
    }
    public boolean d() {
        return false;
    }
    public boolean e() {
        return false;
    }
}
