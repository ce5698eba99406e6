package ia.recipes;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/**
 * A trade machine (the "furniture_trade_machine" or "block_trade_machine" callback of an item):
 * a villager-like trade screen with fixed trades.
 */
public class TradeMachine
{
    private final String title, permission;
    private final List<MerchantRecipe> trades;

    public TradeMachine(String title, String permission, List<MerchantRecipe> trades)
    {
        this.title = title;
        this.permission = permission;
        this.trades = trades;
    }

    /** Permission needed to open it, null for none. */
    public String getPermission()
    {
        return permission;
    }

    public void open(Player player)
    {
        Merchant merchant = Bukkit.createMerchant(title);
        merchant.setRecipes(trades);
        player.openMerchant(merchant, true);
    }
}
