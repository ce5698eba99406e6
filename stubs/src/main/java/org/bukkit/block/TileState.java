// Stand-in for the Bukkit API's org.bukkit.block.TileState: the state of a block with a block entity.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataHolder;

public interface TileState extends BlockState, PersistentDataHolder {
}
