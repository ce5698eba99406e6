// Stand-in for CraftBukkit v1_20_R3's CraftObserver block data: facing and powered.
package org.bukkit.craftbukkit.v1_20_R3.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.type.Observer;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftDirectional;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftPowerable;

public class CraftObserver extends CraftBlockData implements Observer, CraftDirectional, CraftPowerable {
    public CraftObserver(Material material, String defaults) {
        super(material, defaults);
    }
}
