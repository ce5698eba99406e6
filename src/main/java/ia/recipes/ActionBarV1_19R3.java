/*
 * Sends action bar text, builds chat components and PlayerChatMessage objects, and reads signed
 * message bodies for Bukkit players on Version.v1_19_R3. Each method that sends starts the same
 * way: it unwraps the CraftPlayer handle and returns early when its field b is null. Action bar
 * packets are then passed to b.a, and chat messages to b.chat. The conversion helpers need
 * specific server types and throw ClassCastException on other input, and getSignedText throws on
 * every call.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.chat.ChatModifier;
import net.minecraft.network.chat.FilterMask;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.chat.SignedMessageLink;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ActionBarSender.class, version = Version.v1_19_R3)
public class ActionBarV1_19R3 implements ActionBarSender {
    /**
     * Created once from a one-space string; clearActionBar sends this shared component so the bar
     * shows blank.
     */
    private static final IChatBaseComponent EMPTY_COMPONENT = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void sendActionBar(Player player, String text) {
        // Non-CraftPlayer implementations of Player throw ClassCastException on this cast.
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
        // The caller owns the type check: only an IChatBaseComponent can be sent, and anything
        // else throws ClassCastException.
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
        // Makes a literal text component from LiteralContents through IChatMutableComponent.a,
        // with no formatting parsed.
        return IChatMutableComponent.a(new LiteralContents(text));
    }
    @Override
    public Object toColoredComponent(String text, int color) {
        // Adds the modifier that ChatModifier.a.a builds from color to the literal component,
        // through c.
        return IChatMutableComponent.a(new LiteralContents(text)).c(ChatModifier.a.a(color));
    }
    @Override
    public Optional getSignedText(Object component) {
        // Throws unconditionally with the message "1.19.2 only!"; no Optional is ever returned.
        throw new RuntimeException("1.19.2 only!");
    }
    @Override
    public Object decorate(Object component, Component comp) {
        PlayerChatMessage pcm = (PlayerChatMessage) component;
        // The Adventure component becomes a server component through Comp.componentToNms and is
        // passed to pcm.a; the result of that call is returned.
        return pcm.a((IChatBaseComponent) Comp.componentToNms(comp));
    }

    @Deprecated
    @Override
    public void sendChatMessage(String message, Component nameComponent, Player sender) {
        // A sender that is not a CraftPlayer throws ClassCastException here; a null b ends the
        // call with nothing sent.
        EntityPlayer nmsPlayer = ((CraftPlayer)sender).getHandle();
        if (nmsPlayer.b == null) {
            return;
        }


        // The body is made from the message text and the link from the sender's UUID; both go into
        // the PlayerChatMessage built below.
        SignedMessageBody signedBody = SignedMessageBody.a(message);
        SignedMessageLink signedHeader = SignedMessageLink.a(sender.getUniqueId());
        // The MessageSignature and the IChatBaseComponent are passed as null, and FilterMask.c is
        // the filter mask.
        net.minecraft.network.chat.PlayerChatMessage playerChatMessage = new net.minecraft.network.chat.PlayerChatMessage(signedHeader, (MessageSignature)null, signedBody, (IChatBaseComponent)null, FilterMask.c);

        // chat receives the plain text together with the PlayerChatMessage and false.
        nmsPlayer.b.chat(message, playerChatMessage, false);
    }

    @Override
    public boolean containsText(Object component, String text) {
        if(component instanceof IChatBaseComponent)
        {
            IChatBaseComponent cb = (IChatBaseComponent)component;
            // getString gives the flattened text and contains matches case-sensitively, so "Level
            // 5" contains "el 5" but not "EL"; null returns false.
            return cb.getString().contains(text);
        }
        return false;
    }

    @Override
    public String getSignedBody(Object o) {
        // Casts to SignedMessageBody.a, throwing ClassCastException for other types, and returns
        // its a().
        return ((net.minecraft.network.chat.SignedMessageBody.a)o).a();
    }
}
