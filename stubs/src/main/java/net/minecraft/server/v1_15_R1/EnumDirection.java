// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.EnumDirection (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public enum EnumDirection {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int adjacentX;
    private final int adjacentY;
    private final int adjacentZ;

    EnumDirection(int adjacentX, int adjacentY, int adjacentZ) {
        this.adjacentX = adjacentX;
        this.adjacentY = adjacentY;
        this.adjacentZ = adjacentZ;
    }

    /** Directions ordered by how directly the entity looks along them; this stand-in holds no look direction. */
    public static EnumDirection[] a(Entity entity) {
        return values();
    }

    public int getAdjacentX() {
        return adjacentX;
    }

    public int getAdjacentY() {
        return adjacentY;
    }

    public int getAdjacentZ() {
        return adjacentZ;
    }
}
