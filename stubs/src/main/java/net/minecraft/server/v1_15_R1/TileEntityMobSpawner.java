// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.TileEntityMobSpawner (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class TileEntityMobSpawner extends TileEntity {
}
