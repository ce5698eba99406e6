/*
 * Rewrites field 2 of outgoing packets for each player. A cached NMS object stored for that player
 * is used once and then cleared. When there is no cached object and the inventory title font
 * option is on, the field's component goes through tag replacement and then text effects.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;

class PacketChatInterceptor extends PacketAdapter {
    final ChatStyleConstants owner;

    PacketChatInterceptor(ChatStyleConstants owner, AdapterParameteters adapterParameters) {
        super(adapterParameters);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // A cached object takes priority over the font conversion and is cleared right after use,
        // so only the next packet sent to that player receives it.
        Object cachedNms = NmsHelper.getCachedNms(event.getPlayer());
        if (cachedNms != null) {
            event.getPacket().getModifier().write(2, cachedNms);
            NmsHelper.clearCachedNms(event.getPlayer());
        } else if (PluginConfig.inventoryTitleFontEnabled) {
            Component component = Comp.nmsToComponent(event.getPacket().getModifier().read(2));
            // Tags are replaced before text effects are applied, so the effects run on the text
            // that already holds the glyphs.
            Component component2 = ChatTextFilter.replaceText2(component);
            Component component3 = TextEffectUtils.applyTextEffects(component2);
            event.getPacket().getModifier().write(2, Comp.componentToNms(component3));
        }
    }
}
