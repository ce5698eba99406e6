// Stand-in for CraftBukkit v1_20_R3's CraftTripwire block data: attached, disarmed, powered and connected faces.
package org.bukkit.craftbukkit.v1_20_R3.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftAttachable;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftMultipleFacing;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftPowerable;

public class CraftTripwire extends CraftBlockData implements Tripwire, CraftAttachable, CraftMultipleFacing, CraftPowerable {
    public CraftTripwire(Material material, String defaults) {
        super(material, defaults);
    }

    @Override
    public boolean isDisarmed() {
        return Boolean.parseBoolean(getProperty("disarmed"));
    }

    @Override
    public void setDisarmed(boolean disarmed) {
        setProperty("disarmed", disarmed);
    }
}
