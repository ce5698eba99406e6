package ia.recipes;

import dev.lone.itemsadder.Permissions;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Base of the plugin's commands; each binds itself to its plugin.yml command in its constructor.
 */
public abstract class IaBaseCommand implements CommandExecutor
{
    /**
     * Checks the permission plugin.yml sets for the command, if any, and tells a player who lacks
     * it which node is missing.
     */
    protected boolean checkAccess(CommandSender sender, Command cmd)
    {
        return Permissions.checkPermissionDetailed(sender, cmd.getPermission());
    }
}
