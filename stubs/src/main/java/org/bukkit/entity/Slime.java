// Stand-in for the Bukkit API's org.bukkit.entity.Slime.
package org.bukkit.entity;

public interface Slime extends Mob {
    int getSize();
    void setSize(int size);
}
