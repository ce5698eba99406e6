// Stand-in for CraftBukkit v1_20_R3's CraftFire block data: age and burning faces.
package org.bukkit.craftbukkit.v1_20_R3.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.type.Fire;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftAgeable;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftMultipleFacing;

public class CraftFire extends CraftBlockData implements Fire, CraftAgeable, CraftMultipleFacing {
    public CraftFire(Material material, String defaults) {
        super(material, defaults);
    }
}
