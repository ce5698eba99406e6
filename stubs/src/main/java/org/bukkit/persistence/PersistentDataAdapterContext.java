// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataAdapterContext: makes new containers for nested values.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
    PersistentDataContainer newPersistentDataContainer();
}
