// Stand-in for the Bukkit API's org.bukkit.util.BlockVector: a Vector compared by its block coordinates.
package org.bukkit.util;

public class BlockVector extends Vector {
    public BlockVector(double x, double y, double z) {
        super(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockVector v && getBlockX() == v.getBlockX() && getBlockY() == v.getBlockY()
                && getBlockZ() == v.getBlockZ();
    }

    @Override
    public int hashCode() { return (getBlockX() * 31 + getBlockY()) * 31 + getBlockZ(); }
}
