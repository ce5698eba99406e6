/*
 * Handles action bar text and chat messages for Bukkit players on Version.v1_20_R2 by building
 * server chat components, action bar packets and PlayerChatMessage objects. Every sending method
 * unwraps the CraftPlayer handle and stops when its field c is null. Action bar packets are handed
 * to c.b, and chat messages to c.chat. The helper methods cast their Object arguments to server
 * types and throw ClassCastException on a mismatch, and getSignedText throws on every call.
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

import org.bukkit.craftbukkit.v1_20_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R2.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ActionBarSender.class, version = Version.v1_20_R2)
public class ActionBarV1_20R2 implements ActionBarSender {
    /**
     * Created once from a one-space string and reused, so clearActionBar sends a blank bar without
     * allocating a component.
     */
    private static final IChatBaseComponent EMPTY_COMPONENT = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void sendActionBar(Player player, String text) {
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        // When c is null the method returns without building or sending a packet.
        if (nmsPlayer.c == null) {
            return;
        }
        nmsPlayer.c.b(new ClientboundSetActionBarTextPacket((IChatBaseComponent)this.toComponent(text)));
    }
    @Override
    public void sendActionBarComponent(Player player, Object component) {
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.c == null) {
            return;
        }
        // Only an IChatBaseComponent is accepted; passing an Adventure Component or a String
        // throws ClassCastException.
        nmsPlayer.c.b(new ClientboundSetActionBarTextPacket((IChatBaseComponent)component));
    }
    @Override
    public void clearActionBar(Player player) {
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
        if (nmsPlayer.c == null) {
            return;
        }
        nmsPlayer.c.b(new ClientboundSetActionBarTextPacket(EMPTY_COMPONENT));
    }

    @Override
    public Object toComponent(String text) {
        // IChatMutableComponent.a wraps a LiteralContents holding the text unchanged.
        return IChatMutableComponent.a(new LiteralContents(text));
    }
    @Override
    public Object toColoredComponent(String text, int color) {
        // The modifier from ChatModifier.a.a(color) is set on the literal component through c.
        return IChatMutableComponent.a(new LiteralContents(text)).c(ChatModifier.a.a(color));
    }
    @Override
    public Optional getSignedText(Object component) {
        // Every call throws a RuntimeException with the message "1.19.2 only!".
        throw new RuntimeException("1.19.2 only!");
    }
    @Override
    public Object decorate(Object component, Component comp) {
        PlayerChatMessage pcm = (PlayerChatMessage) component;
        // Requires a PlayerChatMessage; Comp.componentToNms converts the Adventure component,
        // pcm.a takes the result, and its return value is returned.
        return pcm.a((IChatBaseComponent) Comp.componentToNms(comp));
    }
    @Deprecated
    @Override
    public void sendChatMessage(String message, Component nameComponent, Player sender) {
        // The sender must be a CraftPlayer, and a null c ends the call before any message is
        // built.
        EntityPlayer nmsPlayer = ((CraftPlayer)sender).getHandle();
        if (nmsPlayer.c == null) {
            return;
        }


        // The body comes from the message text and the link from the sender's UUID.
        SignedMessageBody signedBody = SignedMessageBody.a(message);
        SignedMessageLink signedHeader = SignedMessageLink.a(sender.getUniqueId());
        // Built with a null MessageSignature, a null IChatBaseComponent and FilterMask.c.
        net.minecraft.network.chat.PlayerChatMessage playerChatMessage = new net.minecraft.network.chat.PlayerChatMessage(signedHeader, (MessageSignature)null, signedBody, (IChatBaseComponent)null, FilterMask.c);

        // Passes the raw text, the built message and false to chat.
        nmsPlayer.c.chat(message, playerChatMessage, false);
    }

    @Override
    public boolean containsText(Object component, String text) {
        if(component instanceof IChatBaseComponent)
        {
            IChatBaseComponent cb = (IChatBaseComponent)component;
            // Matches case-sensitively on getString: "Mana 20/40" contains "20/" but not "mana";
            // null returns false.
            return cb.getString().contains(text);
        }
        return false;
    }

    @Override
    public String getSignedBody(Object o) {
        // Casts to SignedMessageBody.a, throwing ClassCastException for other objects, and returns
        // its a().
        return ((net.minecraft.network.chat.SignedMessageBody.a)o).a();
    }
}
