/*
 * Runs the iareload command: a sender with access starts a pack reload and gets a green message
 * once the reload callback runs.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class IaReloadCommand extends IaBaseCommand
{
    public IaReloadCommand()
    {
        Main.pluginCommand("iareload").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        // Returning true even on denied access keeps Bukkit from printing the command's usage
        // text.
        if ( !checkAccess(sender, cmd)) return true;
        PackBuilderTask.reload( () -> Log.send( sender, ChatColor.GREEN + "Reloaded plugin." ) );
        return true;
    }
}
