/*
 * Sends action bar text to a Bukkit player by building the server's own chat components and action
 * bar packets, and offers helpers that make plain or colored components and search their text.
 * Each send method unwraps the CraftPlayer handle, returns quietly when the handle's field b is
 * null, and otherwise passes a new ClientboundSetActionBarTextPacket to b.a. The class is
 * annotated as the ActionBarSender implementation for Version.v1_18_R2.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.chat.ChatComponentText;
import net.minecraft.network.chat.ChatModifier;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ActionBarSender.class, version = Version.v1_18_R2)
public class ActionBarV1_18R2 implements ActionBarSender {
    /**
     * Parsed once from a one-space string and shared by every clearActionBar call, so clearing
     * sends a blank bar without building a new component each time.
     */
    private static final IChatBaseComponent EMPTY_COMPONENT = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void sendActionBar(Player player, String text) {
        // The cast requires a CraftPlayer; any other Player implementation throws
        // ClassCastException here.
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.b == null) {
            return;
        }
        // toComponent returns a ChatComponentText, so this cast always succeeds.
        nmsPlayer.b.a(new ClientboundSetActionBarTextPacket((IChatBaseComponent)this.toComponent(text)));
    }
    @Override
    public void sendActionBarComponent(Player player, Object component) {
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.b == null) {
            return;
        }
        // The caller must pass an IChatBaseComponent, such as one from toComponent or
        // toColoredComponent; any other type throws ClassCastException here, after the null check
        // on b.
        nmsPlayer.b.a(new ClientboundSetActionBarTextPacket((IChatBaseComponent)component));
    }
    @Override
    public void clearActionBar(Player player) {
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.b == null) {
            return;
        }
        nmsPlayer.b.a(new ClientboundSetActionBarTextPacket(EMPTY_COMPONENT));
    }

    @Override
    public Object toComponent(String text) {
        return new ChatComponentText(text);
    }
    @Override
    public Object toColoredComponent(String text, int color) {
        // The color int goes to ChatModifier.a.a, and the result is applied to the new text
        // through c.
        return new ChatComponentText(text).c(ChatModifier.a.a(color));
    }
    @Override
    public boolean containsText(Object component, String text) {
        if(component instanceof IChatBaseComponent)
        {
            IChatBaseComponent cb = (IChatBaseComponent)component;
            // getString flattens the component to plain text and contains is a case-sensitive
            // substring test, so "Hello World" with "lo W" gives true and an empty text matches
            // any component; null and non-component objects return false.
            return cb.getString().contains(text);
        }
        return false;
    }
}
