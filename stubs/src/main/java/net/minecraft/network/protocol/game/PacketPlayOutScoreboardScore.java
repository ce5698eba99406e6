// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore (Spigot names): a score line; ProtocolLib reads its fields in this order.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.protocol.Packet;

/**
 * Stores each constructor argument unchanged in its matching field.
 */
public class PacketPlayOutScoreboardScore implements Packet<PacketListenerPlayOut> {
    private final String owner;
    private final String objective;
    private final int score;
    private final IChatBaseComponent display;
    private final NumberFormat format;

    public PacketPlayOutScoreboardScore(String owner, String objective, int score, IChatBaseComponent display, NumberFormat format) {
        this.owner = owner;
        this.objective = objective;
        this.score = score;
        this.display = display;
        this.format = format;
    }
}
