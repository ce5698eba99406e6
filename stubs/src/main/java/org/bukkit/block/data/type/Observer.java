// Stand-in for the Bukkit API's org.bukkit.block.data.type.Observer.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;

public interface Observer extends Directional, Powerable {
}
