// Stand-in for Minecraft's net.minecraft.core.EnumDirection (Spigot names): only the members this plug-in calls.
package net.minecraft.core;

public enum EnumDirection {
    a(0, -1, 0), b(0, 1, 0), c(0, 0, -1), d(0, 0, 1), e(-1, 0, 0), f(1, 0, 0);
    final int x, y, z;
    EnumDirection(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public EnumAxis o() { return x != 0 ? EnumAxis.a : y != 0 ? EnumAxis.b : EnumAxis.c; }

    public enum EnumAxis {
        a, b, c;
        public boolean d() { return this == b; }
    }
}
