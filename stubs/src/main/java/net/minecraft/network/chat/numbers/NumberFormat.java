// Stand-in for Minecraft's net.minecraft.network.chat.numbers.NumberFormat (Spigot names): how a score's number shows.
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
