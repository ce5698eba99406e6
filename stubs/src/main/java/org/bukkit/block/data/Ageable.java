// Stand-in for the Bukkit API's org.bukkit.block.data.Ageable.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();
    void setAge(int age);
    int getMaximumAge();
}
