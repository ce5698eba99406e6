// Stand-in for the Bukkit API's org.bukkit.block.data.Powerable.
package org.bukkit.block.data;

public interface Powerable extends BlockData {
    boolean isPowered();
    void setPowered(boolean powered);
}
