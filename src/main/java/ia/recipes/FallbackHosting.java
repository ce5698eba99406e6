package ia.recipes;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Used when config.yml enables no hosting: there is never a URL, so admins get the setup guide.
 */
public class FallbackHosting extends ResourcePackHosting {
    public FallbackHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, settings);
    }

    @Override
    public String getName() {
        return "none";
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void checkUrl(Runnable onFinishWorkOnMain, CommandSender checker) {
        this.missingUrlCache = null;
        if (isUrlMissing()) ResourcePackHosting.showGuide(checker);
        if (onFinishWorkOnMain != null) onFinishWorkOnMain.run();
    }

    @Override
    public String getUrl(boolean tag) {
        return null;
    }

    @Override
    public void sendPack(Player player) {
        // canApply shows the guide, since the URL is always missing.
        canApply(player);
    }
}
