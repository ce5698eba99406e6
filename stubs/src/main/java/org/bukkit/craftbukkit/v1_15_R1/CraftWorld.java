// Stand-in for CraftBukkit v1_15_R1's CraftWorld: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_15_R1;

import net.minecraft.server.v1_15_R1.WorldServer;
import org.bukkit.World;

public abstract class CraftWorld implements World {

    public abstract WorldServer getHandle();
}
