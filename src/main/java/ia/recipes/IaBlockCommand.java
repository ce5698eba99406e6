/*
 * Implements the in-game /iablock inspection command: after access and permission checks it finds
 * the block the player is looking at and sends details about it. Chunk data from ItemManager
 * decides which case applies: a registered custom block, a stored id with no registered item (a
 * liquid or a removed entry), plain stored data such as crop seed or fire age, or just the vanilla
 * material. Blocks with a tile entity also have their NBT shown in chat, or only in the console
 * when the text is long.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.NBTTileEntity;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IaBlockCommand extends IaBaseCommand
{
    /**
     * The constructor binds this executor to the "iablock" plugin command, so creating the
     * instance is what activates it.
     */
    public IaBlockCommand()
    {
        Main.pluginCommand("iablock").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        if ( !checkAccess(sender, cmd)) return true;
        // Console senders are refused with a logged warning because the lookup needs a player's
        // line of sight.
        if ( !( sender instanceof Player ) )
        {
            Log.warn( Main.lang.get("command-ingame-only" ) );
            return true;
        }
        Player p = (Player) sender;

        if ( !Permissions.checkPermission((CommandSender) p, "ia.admin.iablock") ) return true;

        Block targetBlock = SlotMapper.getTargetBlock( p );
        // Nothing is sent when no block is targeted or the block is air. The method still returns
        // true, so Bukkit shows no usage text.
        if ( targetBlock == null || targetBlock.getType() == Material.AIR ) return true;

        ChunkFluidData hAcc = ItemManager.getInstance().getBlockChunkData( targetBlock );
        if ( hAcc.isCustomBlock( targetBlock ) )
        {
            String typeId = hAcc.getBlockId( targetBlock );
            // getItem can return null when the stored id is no longer a registered item; the else
            // branch below covers that case.
            CustomBlock customBlock = (CustomBlock) ItemManager.getInstance().getItem( typeId );
            if ( customBlock != null )
            {
                p.sendMessage( ChatColor.AQUA + "Type: " + customBlock.getNamespacedID() );
                p.sendMessage( ChatColor.AQUA + "Chunk: " + targetBlock.getChunk().getX() + ", " + targetBlock.getChunk().getZ() );
                // Fire age is only queried for fire blocks that have stored data in the chunk.
                if ( targetBlock.getType() == Material.FIRE && hAcc.hasStoredData( targetBlock ) )
                {
                    Integer fireAge = hAcc.getFireAge( targetBlock );
                    if ( fireAge != null )
                    {
                        p.sendMessage( ChatColor.AQUA + "Fire age: " +  fireAge );
                    }
                }
            }
            else
            {
                //Liquid or deleted block?
                if ( ItemManager.getInstance().liquidsById.containsKey( typeId ) )
                {
                    p.sendMessage( ChatColor.AQUA + "Type: " + typeId + ChatColor.DARK_GRAY + " (liquid)");
                }
                else
                {
                    p.sendMessage( ChatColor.AQUA + "Type: " + typeId + ChatColor.DARK_GRAY + " (removed from IA configs)" );
                }
            }
        }
        else if ( hAcc.hasStoredData( targetBlock ) )
        {
            // Non-custom blocks with stored data may carry a crop seed id and a fire age, and each
            // is reported only when present.
            String itemIdSeed = hAcc.getCropSeed( targetBlock );
            if ( itemIdSeed != null )
            {
                p.sendMessage( ChatColor.AQUA + "Crop Seed: " + itemIdSeed );
            }
            Integer fireAge = hAcc.getFireAge( targetBlock );
            if ( fireAge != null )
            {
                p.sendMessage( ChatColor.AQUA + "Fire Age: " +  fireAge );
            }
        }
        else {
            // The empty string forces string concatenation, since ChatColor plus Material alone
            // would not compile. This fallback shows only the Bukkit material name.
            p.sendMessage("" + ChatColor.AQUA + targetBlock.getType());
        }
        if ( BlockChecks.hasTileEntity( targetBlock ) )
        {
            NBTTileEntity te = new NBTTileEntity( targetBlock.getState() );
            String nbtString = te.toString();
            // NBT text longer than 700 characters is not sent in chat. The full string is printed
            // to standard output in both cases.
            if(nbtString.length() > 700)
            {
                p.sendMessage("NBT: " + ChatColor.GRAY + "Please read the server console, message is too long!");
            }
            else
            {
                p.sendMessage("NBT: " + nbtString);
            }
            System.out.println(nbtString);
        }

        return true;
    }


}
