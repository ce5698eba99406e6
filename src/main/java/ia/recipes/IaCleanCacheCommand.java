/*
 * Handles /iacleancache with the argument "items" or "blocks" and asks the model-id allocator
 * singleton to drop unused cache entries of that kind. Both branches tell the sender to regenerate
 * the resource pack. If at least one entry was removed, they run "iareload" as the console. A
 * missing or unknown argument falls through to the usage message.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IaCleanCacheCommand extends IaBaseCommand
{
    public IaCleanCacheCommand()
    {
        Main.pluginCommand("iacleancache").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        if ( !checkAccess(sender, cmd)) return true;
        if ( args.length > 0 )
        {
            switch ( args[0] )
            {
                case "items":
                {
                    // Unlike the blocks branch, cleanItemsCache receives the sender, and this
                    // branch does not report the removed count.
                    int removed = ModelIdAllocator.getInstance().cleanItemsCache(sender);
                    // For non-player senders, blank lines frame the message so it stands out in
                    // the log.
                    if ( !( sender instanceof Player ) )
                    {
                        Log.send( sender, " " );
                        Log.send( sender, " " );
                    }
                    Log.send( sender, "You should regenerate your resourcepack now. http://bit.ly/host-cleancache" );
                    if ( !( sender instanceof Player ) )
                    {
                        Log.send( sender, " " );
                        Log.send( sender, " " );
                    }
                    if(removed > 0)
                    {
                        // The reload runs from the console sender, so it uses the console's rights
                        // rather than the caller's. It only runs when something was removed, so a
                        // clean that changes nothing triggers no reload.
                        Bukkit.dispatchCommand( Bukkit.getConsoleSender(), "iareload" );
                    }
                    return true;
                }
                case "blocks":
                {
                    int removed = ModelIdAllocator.getInstance().cleanBlocksCache();
                    if ( !( sender instanceof Player ) )
                    {
                        Log.send( sender, " " );
                        Log.send( sender, " " );
                    }
                    Log.send( sender, "Removed " + removed + " unused blocks from cache. Check console for more info." );
                    Log.send( sender, "You should regenerate your resourcepack now. http://bit.ly/host-cleancache" );
                    if ( !( sender instanceof Player ) )
                    {
                        Log.send( sender, " " );
                        Log.send( sender, " " );
                    }
                    if(removed > 0)
                    {
                        Bukkit.dispatchCommand( Bukkit.getConsoleSender(), "iareload" );
                    }
                    return true;
                }
                // Unknown arguments break out of the switch to the usage message below.
                default:
                    break;
            }
        }
        sender.sendMessage(Main.lang.get("wrong-command-usage") + ChatColor.YELLOW + " /iacleancache <items|blocks>");

        return true;
    }


}
