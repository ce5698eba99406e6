// Stand-in for Minecraft's net.minecraft.network.chat.MessageSignature (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class MessageSignature {
}
