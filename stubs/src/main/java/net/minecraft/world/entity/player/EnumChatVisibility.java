// Stand-in for Minecraft's net.minecraft.world.entity.player.EnumChatVisibility (Spigot names): ProtocolLib looks the type up.
package net.minecraft.world.entity.player;

public enum EnumChatVisibility {
    FULL, SYSTEM, HIDDEN
}
