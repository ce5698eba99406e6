// Stand-in for the Bukkit API's org.bukkit.inventory.meta.SkullMeta: a player head's owner.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    boolean hasOwner();
    String getOwner();
    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
