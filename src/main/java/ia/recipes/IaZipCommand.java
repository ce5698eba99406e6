/*
 * Runs the iazip command: a sender who passes the permission check gets the whole pack compressed,
 * and the sender is passed along to PackCompressor.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class IaZipCommand extends IaBaseCommand
{
    public IaZipCommand()
    {
        Main.pluginCommand("iazip").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        if ( !checkAccess(sender, cmd)) return true;
        PackCompressor.compress( sender, PackScope.ALL );
        return true;
    }
}
