// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.TileEntity (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class TileEntity {
    private NBTTagCompound data = new NBTTagCompound();

    public NBTTagCompound save(NBTTagCompound tag) {
        tag.map.putAll(data.map);
        return tag;
    }

    public void load(NBTTagCompound tag) {
        data = tag;
    }
}
