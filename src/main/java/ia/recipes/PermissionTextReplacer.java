/*
 * Offers the same tag-to-glyph swap as the chat filter, with an optional per-permissible
 * permission check on each font image. Every public entry point ends up in
 * replaceTextForPermissible, and a null permissible skips the permission check. Resolved glyphs
 * are always wrapped in white and reset, with no handling for text effect colors.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.ChatColor;
import org.bukkit.permissions.Permissible;
import org.checkerframework.checker.nullness.qual.NonNull;

public class PermissionTextReplacer {
    public static void replaceInPacketSlot(int slot, PacketEvent packet, boolean permHover, String permMessage) {
        // readSafely returns null for an empty or missing slot, and the packet is then left as it
        // is; a value that is present is cast to Component.
        Object nms = packet.getPacket().getModifier().readSafely(slot);
        if (nms == null) return;
        nms = PermissionTextReplacer.replaceTextWithHover((Component) nms, permHover, permMessage);
        packet.getPacket().getModifier().write(slot, nms);
    }

    public static @NonNull Component replaceText3(Component component) {
        return PermissionTextReplacer.replaceTextWithHover(component, false, null);
    }

    public static @NonNull Component replaceTextWithHover(Component component, boolean withHover, String permMessage) {
        return replaceTextForPermissible(null, component, withHover, permMessage);
    }

    public static @NonNull Component replaceTextForPermissible(Permissible permissible, Component component, boolean permHover, String permMessage) {
        return component.replaceText(builder -> {
            builder.match(ChatStyleConstants.tagPattern).replacement(c -> {
                FontImage fontImage = ItemManager.getInstance().fontManager.getFontImage(c.content());
                // A permissible that lacks the image's permission leaves the raw tag text in
                // place. The check applies only when both an image and a permissible exist.
                if (fontImage != null && permissible != null && !permissible.hasPermission(fontImage.getPermission())) {
                    return c;
                }
                // When no image exists, the fallback text is used if there is one; otherwise the
                // match stays as it is.
                if (fontImage == null) {
                    String emoji = ItemManager.getInstance().fontManager.getFallbackText(c.content());
                    if (emoji == null) return c;
                    return c.content(emoji);
                }
                if (permHover && permMessage != null) {
                    c.hoverEvent(HoverEvent.showText(Component.text(permMessage
                            .replace("{id}", fontImage.id).replace("{placeholder}", fontImage.getPlaceholder()))
                            .replaceText(builder1 -> builder1.match("\\{font_image\\}")
                                    .replacement(component1 -> component1.content(fontImage.getText(false))))));
                }
                // The glyph is surrounded by white and reset codes, so its color doesn't leak into
                // the text that follows.
                return c.content(ChatColor.WHITE + fontImage.getText(false) + ChatColor.RESET);
            });
        });
    }
}
