package ia.recipes;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * No hosting: the pack is only built, players get it some other way (for example a proxy).
 */
public class NoHostHosting extends ResourcePackHosting {
    public NoHostHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, settings);
    }

    @Override
    public String getName() {
        return "no-host";
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void checkUrl(Runnable onFinishWorkOnMain, CommandSender checker) {
        if (onFinishWorkOnMain != null) onFinishWorkOnMain.run();
    }

    @Override
    public String getUrl(boolean tag) {
        return null;
    }

    @Override
    public void sendPack(Player player) {
    }
}
