// Stand-in for the Bukkit API's org.bukkit.util.EulerAngle: an immutable rotation in radians.
package org.bukkit.util;

public record EulerAngle(double x, double y, double z) {
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
