/*
 * Rewrites tagged text inside Adventure components carried by ProtocolLib packets. The two packet
 * methods read the object at modifier slot 1 or 0, run it through applyColors and write the result
 * back to the same slot. applyColors chains five pattern replacements in a fixed order, and each
 * one recolours whatever its pattern matches with its own RGB value.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextReplacementConfig;
import net.kyori.adventure.text.format.TextColor;

public class ColorPatternUtils
{

    public static void applyColorsToIndex1(PacketContainer packetContainer )
    {
        Object bungeePart = packetContainer.getModifier().readSafely( 1 );
        // Only an Adventure Component is rewritten. Anything else in the slot, including null, is
        // left as it is.
        if ( bungeePart instanceof Component )
        {
            Component comp = ColorPatternUtils.applyColors( (Component) bungeePart );
            packetContainer.getModifier().write( 1, comp );
        }
    }

    public static void applyColorsToIndex0(PacketContainer packetContainer )
    {
        Object modifier = packetContainer.getModifier().readSafely( 0 );
        if ( modifier instanceof Component )
        {
            Component comp = ColorPatternUtils.applyColors( (Component) modifier );
            packetContainer.getModifier().write( 0, comp );
        }
    }

    /**
     * Order matters because each replacement runs on the output of the previous one. The five RGB
     * triples are the same ones TextEffectUtils.isTextEffectColor recognises.
     */
    public static Component applyColors( Component originalComponent )
    {
        originalComponent = applyColorReplacement(originalComponent, TextEffectListener.rTagPattern, 255, 255, 254 );
        originalComponent = applyColorReplacement(originalComponent, TextEffectListener.wTagPattern, 255, 255, 253 );
        originalComponent = applyColorReplacement(originalComponent, TextEffectListener.rwTagPattern, 255, 255, 252 );
        originalComponent = applyColorReplacement(originalComponent, TextEffectListener.jTagPattern, 255, 255, 251 );
        originalComponent = applyColorReplacement(originalComponent, TextEffectListener.rjTagPattern, 255, 254, 254 );

        return originalComponent;
    }

    /**
     * replaceText calls the replacement once per match with a builder whose content is the matched
     * text. The full pattern is matched against that text again to extract capture group 1, which
     * becomes the new content, coloured with (r, g, b). If the whole text does not match, the
     * builder is returned unchanged.
     */
    public static Component applyColorReplacement(Component originalComponent, Pattern pattern, int r, int g, int b)
    {
        return originalComponent.replaceText( TextReplacementConfig.builder()
                .match( pattern )
                .replacement( builder ->
                {
                    Matcher matcher = pattern.matcher( builder.content() );
                    if ( matcher.matches() )
                    {
                        return builder.content( matcher.group( 1) ).color( TextColor.color( r, g, b ) );
                    }
                    else
                    {
                        return builder;
                    }
                } )
                .build() );
    }

}
