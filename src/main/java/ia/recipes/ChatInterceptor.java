/*
 * Rewrites outgoing regular chat packets, using the handler's version flags to choose one of four
 * paths. Three of the paths read the message, convert it to a component, apply text effects and
 * then hover replacement with two fixed styles, and write it back into the packet. The fourth path
 * is for the oldest layout and does no rewriting. Instead it runs the relay's paired handlers. It
 * also uses the relay's shared 20-second cache so that a packet with the same hash reuses the
 * earlier result instead of running the handlers again.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.LoneLibs.chat.Comp;

import java.util.Optional;

import lonelibs.net.kyori.adventure.text.Component;

class ChatInterceptor extends PacketAdapter {
    final ChatPacketRelay owner;

    ChatInterceptor(ChatPacketRelay owner, PacketAdapter.AdapterParameteters params) {
        super(params);
        this.owner = owner;
    }

    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        // Chat of type GAME_INFO is passed through untouched on every path.
        if (packet.getChatTypes().read(0) == EnumWrappers.ChatType.GAME_INFO) {
            return;
        }

        // The flags are checked from the newest to the oldest and only the first true one runs, so
        // their order decides the path whenever more than one flag is set.
        if (ChatVersionFlags.isAtLeast1193) {
            this.rewriteComponentChat(event);
        }
        else if (ChatVersionFlags.isAfter1192) {
            this.rewriteLegacyChat(event);
        }
        else if (ChatVersionFlags.isAfter1190) {
            this.rewriteOptionalChat(event);
        }
        else {
            this.cachedDispatch(event);
        }
    }

    private void rewriteComponentChat(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        Object nmsComponent = packet.getModifier().read(4);
        Component component;
        // The packet has no component in field 4, so the path falls back to the signed body text
        // in field 3.
        if (nmsComponent == null) {
            Object raw = packet.getModifier().read(3);
            String text = ChatPacketCodec.getInstance().getSignedBody(raw);
            // Plain text with no angle tags and at most one colon is left alone, and the packet is
            // not modified at all.
            if (!TextEffectUtils.hasAngleTags(text) && !ChatTextFilter.hasMultipleColons(text)) {
                return;
            }

            component = Comp.text(text);
        }
        else {
            component = Comp.nmsToComponent(nmsComponent);
        }

        // Text effects are applied before hover replacement, so the replacement sees the text
        // after the effects are already in it.
        component = ChatTextFilter.replaceTextWithHover(TextEffectUtils.applyTextEffects(component), ChatStyleConstants.primaryStyle, ChatStyleConstants.secondaryStyle);
        nmsComponent = Comp.componentToNms(component);
        // Field 4 is always written here, even when it held null at the start.
        packet.getModifier().write(4, nmsComponent);
    }

    private void cachedDispatch(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        // Packets with equal hashes share one cache entry. A hit copies the earlier chat into this
        // packet through applyChat and skips the handlers.
        int hash = PacketHashes.chatHash(packet);
        PacketContainer cached = (PacketContainer) this.owner.recentPackets.getIfPresent(hash);
        if (cached != null) {
            PacketHashes.applyChat(cached, packet);
            return;
        }

        for (PairedHandlers handlers : this.owner.pairListeners) {
            // Each pair calls its primary handler when field 0 is set and its secondary handler
            // otherwise. Only one handler of each pair runs.
            if (packet.getModifier().read(0) != null) {
                handlers.primary.call(event);
            }
            else {
                handlers.secondary.call(event);
            }
        }

        // The packet is cached only after every handler has run, so a later packet with the same
        // hash picks up the state left by the handlers.
        this.owner.recentPackets.put(hash, packet);
    }

    @Deprecated
    private void rewriteOptionalChat(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        Optional component = packet.getModifier().optionRead(0);
        if (component.isPresent()) {
            Optional content = ChatPacketCodec.getInstance().getSignedText(component.get());
            // If the field is empty or has no signed text, the packet stays as it is.
            if (content.isPresent()) {
                Component outputComponent = ChatTextFilter.replaceTextWithHover(TextEffectUtils.applyTextEffects(Comp.nmsToComponent(content.get())), ChatStyleConstants.primaryStyle, ChatStyleConstants.secondaryStyle);
                // The new component is passed to decorate together with the original field value,
                // and the result replaces field 0.
                Object replaced = ChatPacketCodec.getInstance().decorate(component.get(), outputComponent);
                packet.getModifier().write(0, replaced);
            }
        }
    }

    @Deprecated
    private void rewriteLegacyChat(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        Object nmsComponent = packet.getModifier().read(4);
        Component component;
        // Unlike the newer path, no text filter is applied here, so every non-GAME_INFO packet
        // gets rewritten.
        if (nmsComponent == null) {
            Object raw = packet.getModifier().read(3);
            component = Comp.text(ChatPacketCodec.getInstance().getSignedBody(raw));
        }
        else {
            component = Comp.nmsToComponent(nmsComponent);
        }

        component = ChatTextFilter.replaceTextWithHover(TextEffectUtils.applyTextEffects(component), ChatStyleConstants.primaryStyle, ChatStyleConstants.secondaryStyle);
        nmsComponent = Comp.componentToNms(component);
        packet.getModifier().write(4, nmsComponent);
    }
}
