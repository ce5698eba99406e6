// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

public class Blocks {
    public static Block i;
    public static Block bt;
    public static Block bu;
    public static Block bv;
    public static Block bw;
    public static Block ff;
    public static Block fg;
    public static Block iD;
    public static Block iE;
    public static Block iF;
    public static Block iG;
    public static Block iH;
    public static Block iI;
    public static Block kC;
    public static Block rF;
}
