// Stand-in for the Bukkit API's org.bukkit.TreeType: tree kinds (the plug-in names none directly).
package org.bukkit;

public enum TreeType {
    TREE, BIG_TREE
}
