// Stand-in for Minecraft's net.minecraft.network.chat.numbers.BlankFormat (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat.numbers;

public class BlankFormat implements NumberFormat {
    public static final BlankFormat a = new BlankFormat();
}
