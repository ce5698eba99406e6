// Stand-in for the Bukkit API's org.bukkit.block.data.type.Fire.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.MultipleFacing;

public interface Fire extends Ageable, MultipleFacing {
}
