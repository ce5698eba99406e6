/*
 * Applies the text-effect tag patterns to chat components using the shaded Adventure classes. The
 * packet helpers read a message from a ProtocolLib packet, either a BungeeCord BaseComponent array
 * at slot 1 or a server component at slot 0. They convert it to a Component, apply the effects and
 * write it back in the same format. Each pattern replaces matched text with its capture group and
 * tags it with a fixed RGB colour, which a per-tag permission on the sender can withhold.
 * isTextEffectColor recognises exactly those five colours.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import dev.lone.LoneLibs.BooleanHolder;
import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.TextReplacementConfig;
import lonelibs.net.kyori.adventure.text.format.TextColor;
import lonelibs.net.kyori.adventure.text.serializer.bungeecord.BungeeComponentSerializer;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;

public class TextEffectUtils
{

    public static void convertBungeeMessage( PacketContainer packetContainer )
    {
        // The slot is read without a type check, so it must hold a BaseComponent array for the
        // cast to succeed.
        Component comp = TextEffectUtils.applyTextEffects( BungeeComponentSerializer.get().deserialize( (BaseComponent[]) packetContainer.getModifier().read( 1 ) ) );
        packetContainer.getModifier().write( 1, BungeeComponentSerializer.get().serialize( comp ) );
    }

    public static void convertNmsMessage( PacketContainer packetContainer )
    {
        Component comp = TextEffectUtils.applyTextEffects( Comp.nmsToComponent( packetContainer.getModifier().read( 0 ) ) );
        packetContainer.getModifier().write( 0, Comp.componentToNms( comp ) );
    }

    public static Component applyTextEffects( Component originalComponent )
    {
        // Passing null as the sender turns off every permission check, so every tag is coloured.
        return applyTextEffects(null, originalComponent);
    }

    public static boolean hasAngleTags( String originalComponent )
    {
        // Returns true only when a '<' and a '>' both occur anywhere in the string, in any order.
        // For example, "a > b < c" also returns true.
        return originalComponent.contains( "<" ) && originalComponent.contains( ">" );
    }

    public static Component applyTextEffects(Permissible sender, Component originalComponent )
    {
        // The BooleanHolder created here is discarded, so callers of this overload cannot tell
        // whether any tag was found.
        return applyPermissionedTextEffects(sender, originalComponent, BooleanHolder.empty() );
    }

    @Deprecated
    public static Component applyPermissionedTextEffects(Permissible sender, Component originalComponent, BooleanHolder foundColorEffect)
    {
        // Runs the five patterns in a fixed order with the tag names r, w, rw, j and rj. Each name
        // forms the permission "ia.user.text_effect.use.<name>". foundColorEffect becomes true
        // when any pattern matches, even if the permission then withholds the colour.
        originalComponent = applyColorPattern(sender, "r", originalComponent, TextEffectListener.rTagPattern, 255, 255, 254, foundColorEffect);
        originalComponent = applyColorPattern(sender, "w", originalComponent, TextEffectListener.wTagPattern, 255, 255, 253, foundColorEffect);
        originalComponent = applyColorPattern(sender, "rw", originalComponent, TextEffectListener.rwTagPattern, 255, 255, 252, foundColorEffect);
        originalComponent = applyColorPattern(sender, "j", originalComponent, TextEffectListener.jTagPattern, 255, 255, 251, foundColorEffect);
        originalComponent = applyColorPattern(sender, "rj", originalComponent, TextEffectListener.rjTagPattern, 255, 254, 254, foundColorEffect);
        return originalComponent;
    }

    /**
     * Checks whether the component's color is one of the marker colors set by the text effect patterns
     */
    public static boolean isTextEffectColor(Component foundColor)
    {
        // Red must be 255, and the (green, blue) pair must be one of the five pairs used in
        // applyPermissionedTextEffects. Example: 255,255,254 gives true and 255,255,255 gives
        // false. Only this component's own colour is checked, not its children's.
        if(foundColor.color() == null) return false;

        if(foundColor.color().red() != 255) return false;

        if(foundColor.color().green() == 255 && foundColor.color().blue() == 254) return true;
        if(foundColor.color().green() == 255 && foundColor.color().blue() == 253) return true;
        if(foundColor.color().green() == 255 && foundColor.color().blue() == 252) return true;
        if(foundColor.color().green() == 255 && foundColor.color().blue() == 251) return true;
        if(foundColor.color().green() == 254 && foundColor.color().blue() == 254) return true;

        return false;
    }

    /**
     * When permission is denied, the tag text is still reduced to group 1 but left uncoloured. A
     * player sender then gets the no-permission message naming the node, once per match, while a
     * non-player sender gets no message.
     */
    private static Component applyColorPattern(Permissible sender, String pNamespace, Component originalComponent, Pattern pattern, int r, int g, int b, BooleanHolder foundColorEffect)
    {
        return originalComponent.replaceText( TextReplacementConfig.builder()
                .match( pattern )
                .replacement( builder ->
                {
                    Matcher matcher = pattern.matcher( builder.content() );
                    if ( matcher.matches() )
                    {
                        foundColorEffect.value = true;
                        if (sender != null && pNamespace != null && !sender.hasPermission("ia.user.text_effect.use." + pNamespace)) {
                            if (sender instanceof Player) {
                                Log.send((Player) sender, Main.lang.get("no-permission-detail").replace("{permission}", "ia.user.text_effect.use." + pNamespace));
                            }
                            return builder.content(matcher.group(1));
                        }
                        return builder.content( matcher.group(1) ).color( TextColor.color( r, g, b ) );
                    }
                    else
                    {
                        return builder;
                    }
                } )
                .build() );
    }
}
