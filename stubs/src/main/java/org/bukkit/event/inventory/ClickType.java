// Stand-in for the Bukkit API's org.bukkit.event.inventory.ClickType: the kind of click in an inventory.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, NUMBER_KEY
}
