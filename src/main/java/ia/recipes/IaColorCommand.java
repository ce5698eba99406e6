/*
 * Handles /iacolor <color> [player], which dyes the item in the target player's main hand. With
 * one argument the sender is the target and must be a player. With two arguments the named online
 * player is the target, and the sender needs an extra permission. The colour string is parsed by
 * ArrowUtil.parseColor, and only potion or leather armour meta can take it.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class IaColorCommand extends IaBaseCommand
{
    public IaColorCommand()
    {
        Main.pluginCommand("iacolor").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        if ( !checkAccess(sender, cmd)) return true;

        Player colorPlayer;
        // Example: "/iacolor #32a852" colours the sender's own item, and "/iacolor #32a852
        // ExamplePlayer" colours that player's item. Any other argument count prints the usage
        // text.
        if ( args.length == 1 )
        {
            if ( !( sender instanceof Player ) )
            {
                return IaCommand.rejectIngameOnly(sender);
            }
            colorPlayer = (Player) sender;
        }
        else if ( args.length == 2 )
        {
            if ( !Permissions.checkPermission(sender, "ia.user.ia.categories.others") ) return true;
            colorPlayer = Bukkit.getPlayer( args[1] );
            if ( colorPlayer == null )
            {
                Log.sendLang( sender, "player-offline" );
                return true;
            }
        }
        else
        {
            Log.send( sender, Main.lang.get("wrong-command-usage") + ChatColor.YELLOW + " /iacolor <color> [player]. Example: /iacolor #32a852 ExamplePlayer" );
            return true;
        }

        // A null result from parseColor is reported as an invalid hex colour.
        Color color = ArrowUtil.parseColor( args[0] );
        if ( color == null )
        {
            Log.send( sender, "Invalid hex color." );
            return true;
        }

        ItemStack hand = colorPlayer.getInventory().getItemInMainHand();
        ItemMeta meta = hand.getItemMeta();

        // An empty hand gives null meta, which fails both instanceof checks and ends in
        // "not-colorable".
        if ( meta instanceof PotionMeta )
        {
            ((PotionMeta) meta).setColor( color );
        }
        else if ( meta instanceof LeatherArmorMeta )
        {
            ((LeatherArmorMeta) meta).setColor( color );
        }
        else
        {
            Log.sendLang( sender, "not-colorable" );
            return true;
        }

        // getItemMeta returns a copy, so the changed meta must be set back on the stack for the
        // colour to take effect.
        hand.setItemMeta( meta );

        Log.sendLang( sender, "colored-successfully" );

        return true;
    }


}
