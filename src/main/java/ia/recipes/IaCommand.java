/*
 * Handles /ia, which opens item category menus once ItemManager has finished loading. With no
 * arguments the sender's main menu opens. With a category name that category opens for the sender,
 * or for another online player when a second argument names one. Each of these steps has its own
 * permission check. rejectIngameOnly is shared with other commands to refuse console senders.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IaCommand extends IaBaseCommand
{
    public IaCommand()
    {
        Main.pluginCommand("ia").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        if ( !checkAccess(sender, cmd)) return true;

        ItemManager items = ItemManager.getInstance();
        final CategoriesManager manager = items.categoriesManager;

        // While items are not yet loaded, or no categories manager exists, the command silently
        // does nothing.
        if ( !items.loaded || manager == null) return true;

        if ( args.length == 0 )
        {
            if ( !( sender instanceof Player ) )
            {
                return rejectIngameOnly(sender);
            }
            manager.categories.openMenu( (Player) sender );
        }
        else
        {
            if ( !Permissions.checkPermission(sender, "ia.user.ia.categories") ) return true;

            Player who;
            // Exactly two arguments mean "<category> <player>". One argument, or three or more,
            // uses only args[0] and targets the sender.
            if ( args.length == 2 )
            {
                if ( !Permissions.checkPermission(sender, "ia.user.ia.categories.others") ) return true;
                who = Bukkit.getPlayer( args[1] );
                if ( who == null )
                {
                    Log.sendLang( sender, "player-offline" );
                    return true;
                }
            }
            else
            {
                if ( !( sender instanceof Player ) )
                {
                    return rejectIngameOnly(sender);
                }
                who = (Player) sender;
            }
            String categoryName = args[0];
            Category cat = manager.categories.getCategory( categoryName );
            if ( cat != null )
            {
                // The category permission is checked on the sender, not on the player the category
                // is opened for.
                if ( sender.hasPermission( cat.getPermission() ) )
                {
                    cat.open( who, true );
                }
                else
                {
                    Log.send( sender, Main.lang.get("no-permission" ));
                }
            }
            else
            {
                Log.send( sender, Main.lang.get("unknown-category" ).replace("{name}", categoryName ));
            }
        }
        return true;
    }

    /**
     * The warning goes to the server log through Log.warn. It returns true so callers can return
     * its result directly as the command's handled status.
     */
    public static boolean rejectIngameOnly(CommandSender sender)
    {
            Log.warn( Main.lang.get("command-ingame-only") );
            return true;
    }


}
