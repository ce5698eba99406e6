// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataHolder: owns a PersistentDataContainer.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
