// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.NBTTagList (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.ArrayList;

public class NBTTagList extends ArrayList<NBTBase> implements NBTBase {
}
