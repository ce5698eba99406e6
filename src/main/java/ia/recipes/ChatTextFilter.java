/*
 * Finds tag matches in chat components and swaps each one for its font image glyph or fallback
 * text, with an optional hover that shows a templated message. The packet helpers read a component
 * from a fixed packet field (field 0 as an NMS component, or field 1 as a Bungee array), run it
 * through the same replacement, and write the result back into the same field. The entry points
 * with fewer arguments all delegate to replaceTextWithHoverTracked, which holds the replacement
 * logic.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import dev.lone.LoneLibs.Pointer;
import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.event.HoverEvent;
import lonelibs.net.kyori.adventure.text.serializer.bungeecord.BungeeComponentSerializer;

import net.md_5.bungee.api.chat.BaseComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;

public class ChatTextFilter {
    public static void replaceInPacket(PacketContainer packet, boolean permHover, String permMessage) {
        Component component = Comp.nmsToComponent(packet.getModifier().read(0));
        component = ChatTextFilter.replaceTextWithHover(component, permHover, permMessage);
        packet.getModifier().write(0, Comp.componentToNms(component));
    }

    public static void replaceInBungeePacket(PacketContainer packet, boolean permHover, String permMessage) {
        BaseComponent[] bungee = (BaseComponent[]) packet.getModifier().read(1);
        Component component = BungeeComponentSerializer.get().deserialize(bungee);
        component = ChatTextFilter.replaceTextWithHover(component, permHover, permMessage);
        BaseComponent[] arr = BungeeComponentSerializer.get().serialize(component);
        packet.getModifier().write(1, arr);
    }

    public static Component replaceText2(Component component) {
        return ChatTextFilter.replaceTextWithHover(component, false, null);
    }

    /**
     * The tracker's flag is set to true once any tag match is seen, even if that match resolves to
     * nothing.
     */
    public static Component replaceTextTracked(Component component, Pointer tracker) {
        return ChatTextFilter.replaceTextWithHoverTracked(component, false, null, tracker);
    }

    /**
     * Counts every ":" in the text, so "a:b:c" gives 2 and returns true, while "a:b" gives 1 and
     * returns false.
     */
    public static boolean hasMultipleColons(String text) {
        return StringUtils.countMatches(text, ":") > 1;
    }

    public static Component replaceTextWithHover(Component component, boolean withHover, String permMessage) {
        // Pointer.empty() serves as a throwaway tracker for callers that don't need to know
        // whether a match happened.
        return replaceTextWithHoverTracked(component, withHover, permMessage, Pointer.empty());
    }

    public static Component replaceTextWithHoverTracked(Component component, boolean withHover, String permMessage, Pointer tracker) {
        return component.replaceText(builder -> {
            builder.match(ChatStyleConstants.tagPattern).replacement(c -> {
                // This is set before the lookup, so it also records tags that have no font image
                // and no fallback.
                tracker.v = true;
                FontImage fontImage = ItemManager.getInstance().fontManager.getFontImage(c.content());
                if (fontImage == null) {
                    String emoji = ItemManager.getInstance().fontManager.getFallbackText(c.content());
                    // The matched text is left as it is when neither a font image nor fallback
                    // text is known for it.
                    if (emoji == null) return c;
                    return c.content(emoji);
                }
                // The hover fills in {id} and {placeholder} in the plain string, then swaps
                // {font_image} for the glyph in the built component.
                if (withHover && permMessage != null) {
                    c.hoverEvent(HoverEvent.showText(Comp.text(permMessage
                            .replace("{id}", fontImage.id)
                            .replace("{placeholder}", fontImage.getPlaceholder()))
                            .replaceText(builder1 -> builder1.match("\\{font_image\\}")
                                    .replacement(component1 -> component1.content(fontImage.getText(false))))));
                }
                //Preserve text effect colors
                if (PluginConfig.textEffectsEnabled && TextEffectUtils.isTextEffectColor(component)) return c.content(fontImage.getText(false));
                //else return the font_image with white color
                return c.content(ChatColor.WHITE + fontImage.getText(false) + ChatColor.RESET);
            });
        });
    }
}
