// Stand-in for the Bukkit API's org.bukkit.block.data.Levelled.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    int getLevel();
    void setLevel(int level);
    int getMaximumLevel();
}
