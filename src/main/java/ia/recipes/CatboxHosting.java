/*
 * Privacy-gated host named "catbox" that builds its upload URLs with CatboxUrlBuilder.
 */
package ia.recipes;

import org.bukkit.plugin.Plugin;

public class CatboxHosting extends PrivacyGatedHosting {
    public CatboxHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, "catbox", settings, "", "catbox");
        setUrlBuilder(new CatboxUrlBuilder(this));
    }
}
