// Stand-in for Minecraft's net.minecraft.core.SectionPosition (Spigot names): a 16x16x16 chunk section's coordinates.
package net.minecraft.core;

public class SectionPosition extends BlockPosition {
    public SectionPosition(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPosition a(int x, int y, int z) {
        return new SectionPosition(x, y, z);
    }
}
