/*
 * Builds action bar packets and chat components for Bukkit players on Version.v1_19_R1, and reads
 * or restyles PlayerChatMessage objects. Each send method gets the CraftPlayer handle, skips the
 * send when its field b is null, and passes the packet to b.a. Components are made by wrapping
 * LiteralContents with IChatMutableComponent.a. getSignedText and decorate both expect a
 * PlayerChatMessage, and containsText expects an IChatBaseComponent.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.chat.ChatModifier;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ActionBarSender.class, version = Version.v1_19_R1)
public class ActionBarV1_19R1 implements ActionBarSender {
    /**
     * Built once from a single space and reused, so clearActionBar sends a blank bar rather than
     * no text.
     */
    private static final IChatBaseComponent EMPTY_COMPONENT = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void sendActionBar(Player player, String text) {
        // A Player that is not a CraftPlayer makes this cast throw ClassCastException.
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.b == null) {
            return;
        }
        nmsPlayer.b.a(new ClientboundSetActionBarTextPacket((IChatBaseComponent)this.toComponent(text)));
    }
    @Override
    public void sendActionBarComponent(Player player, Object component) {
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.b == null) {
            return;
        }
        // Only IChatBaseComponent instances work here; other objects throw ClassCastException once
        // b is known to be non-null.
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
        // The LiteralContents holds the raw string, with no color codes parsed.
        return IChatMutableComponent.a(new LiteralContents(text));
    }
    @Override
    public Object toColoredComponent(String text, int color) {
        // Same literal component as toComponent, with the ChatModifier from
        // ChatModifier.a.a(color) applied through c.
        return IChatMutableComponent.a(new LiteralContents(text)).c(ChatModifier.a.a(color));
    }
    @Override
    public Optional getSignedText(Object component) {
        // Any object that is not a PlayerChatMessage throws ClassCastException here.
        PlayerChatMessage pcm = (PlayerChatMessage) component;
        Optional text = pcm.l();
        // When l() yields a value it is returned unchanged; otherwise the method falls back to
        // pcm.b().c(), which Optional.of requires to be non-null.
        if (text.isPresent()) {
            return text;
        }
        return Optional.of(pcm.b().c());
    }
    @Override
    public Object decorate(Object component, Component comp) {
        PlayerChatMessage pcm = (PlayerChatMessage) component;
        // Comp.componentToNms turns the Adventure component into a server component, which is
        // handed to pcm.a; the method returns whatever pcm.a returns.
        return pcm.a((IChatBaseComponent) Comp.componentToNms(comp));
    }

    @Override
    public boolean containsText(Object component, String text) {
        if(component instanceof IChatBaseComponent)
        {
            IChatBaseComponent cb = (IChatBaseComponent)component;
            // Uses a case-sensitive substring test on the flattened text: "Score: 10" holds "10"
            // but not "score"; null and non-component input give false.
            return cb.getString().contains(text);
        }
        return false;
    }
}
