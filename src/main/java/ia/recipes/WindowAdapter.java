/*
 * Version-neutral contract for retitling a player's open window, reading its window id and naming
 * materials; getStackName names a stack by its material alone.
 */
package ia.recipes;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface WindowAdapter
{
    void openWindow(Player p, String title);

    void openWindow(Player p, Component title);

    int getWindowId(Player p);

    String getMaterialName(Material material);

    default String getStackName(ItemStack stack)
    {
        return getMaterialName(stack.getType());
    }
}
