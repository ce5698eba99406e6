/*
 * Handles action bar text and chat messages for Bukkit players on Version.v1_20_R3, building
 * server chat components, action bar packets and PlayerChatMessage objects. Each sending method
 * gets the CraftPlayer handle and returns early when its field c is null. Action bar packets are
 * handed to c.b, and chat messages to c.chat. Literal components here are built from
 * LiteralContents.a through IChatMutableComponent.a. The helpers cast their Object arguments to
 * server types, and getSignedText throws on every call.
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

import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ActionBarSender.class, version = Version.v1_20_R3)
public class ActionBarV1_20R3 implements ActionBarSender {
    /**
     * One space parsed once into a shared component; every clearActionBar call sends it to blank
     * the bar.
     */
    private static final IChatBaseComponent EMPTY_COMPONENT = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void sendActionBar(Player player, String text) {
        // A Player that is not a CraftPlayer throws ClassCastException; a null c skips the send.
        EntityPlayer nmsPlayer = ((CraftPlayer)player).getHandle();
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
        // component must be an IChatBaseComponent, such as a return value of toComponent; other
        // objects throw ClassCastException.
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
        // The text is held by a new LiteralContents.a, which IChatMutableComponent.a turns into a
        // component.
        return IChatMutableComponent.a(new LiteralContents.a(text));
    }
    @Override
    public Object toColoredComponent(String text, int color) {
        // Adds the modifier built by ChatModifier.a.a from color to the literal component through
        // c.
        return IChatMutableComponent.a(new LiteralContents.a(text)).c(ChatModifier.a.a(color));
    }
    @Override
    public Optional getSignedText(Object component) {
        // Always throws a RuntimeException with the message "1.19.2 only!".
        throw new RuntimeException("1.19.2 only!");
    }
    @Override
    public Object decorate(Object component, Component comp) {
        PlayerChatMessage pcm = (PlayerChatMessage) component;
        // The object must be a PlayerChatMessage; the Adventure component is converted by
        // Comp.componentToNms and given to pcm.a, and its result is returned.
        return pcm.a((IChatBaseComponent) Comp.componentToNms(comp));
    }
    @Deprecated
    @Override
    public void sendChatMessage(String message, Component nameComponent, Player sender) {
        // The sender must be a CraftPlayer; a null c returns before anything is built or sent.
        EntityPlayer nmsPlayer = ((CraftPlayer)sender).getHandle();
        if (nmsPlayer.c == null) {
            return;
        }


        // The message text becomes the body, and the sender's UUID becomes the link.
        SignedMessageBody signedBody = SignedMessageBody.a(message);
        SignedMessageLink signedHeader = SignedMessageLink.a(sender.getUniqueId());
        // The MessageSignature and the IChatBaseComponent are both null, and FilterMask.c is used
        // as the mask.
        net.minecraft.network.chat.PlayerChatMessage playerChatMessage = new net.minecraft.network.chat.PlayerChatMessage(signedHeader, (MessageSignature)null, signedBody, (IChatBaseComponent)null, FilterMask.c);

        // chat gets the plain string, the built message and false.
        nmsPlayer.c.chat(message, playerChatMessage, false);
    }

    @Override
    public boolean containsText(Object component, String text) {
        if(component instanceof IChatBaseComponent)
        {
            IChatBaseComponent cb = (IChatBaseComponent)component;
            // Case-sensitive substring test on the flattened text: "Quest done" contains "st d"
            // but not "Done"; null or foreign input returns false.
            return cb.getString().contains(text);
        }
        return false;
    }

    @Override
    public String getSignedBody(Object o) {
        // Accepts only a SignedMessageBody.a, throwing ClassCastException otherwise, and returns
        // its a().
        return ((net.minecraft.network.chat.SignedMessageBody.a)o).a();
    }
}
