// Stand-in for the Bukkit API's org.bukkit.permissions.Permissible: something holding permissions.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
    boolean isPermissionSet(String name);
    boolean isOp();
    void setOp(boolean op);

    default boolean hasPermission(Permission perm) { return hasPermission(perm.getName()); }
}
