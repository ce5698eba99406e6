// Stand-in for the Bukkit API's org.bukkit.Keyed: a thing named by a NamespacedKey.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
