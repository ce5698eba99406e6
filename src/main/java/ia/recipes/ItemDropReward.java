/*
 * Drops a copy of a configured ItemStack, with a random stack size, when an item action fires,
 * subject to a percentage chance. Generic triggers drop at the player's eyes. Block breaks, custom
 * block breaks and entity contexts drop at the related block through dropForBlock.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ItemDropReward extends ItemAction {
    public final ItemStack item;
    public final double chance;
    public final int minAmount;
    public final int maxAmount;

    public ItemDropReward(ItemStack itemStack, double chance, int _min, int _max)
    {
        this.item = itemStack;
        this.chance = chance;
        this.minAmount = _min;
        this.maxAmount = _max;
    }

    @Override
    public ActionResult handle(Event event, CustomItem customItem, ItemStack _mainHandItem, Player player)
    {
        return this.dropAt(player.getEyeLocation());
    }

    @Override
    public ActionResult handleBlockBreak(BlockBreakEvent _evt, CustomItem _arg, ItemStack _mainHandItem)
    {
        return this.dropForBlock(_evt.getBlock(), true);
    }

    @Override
    public ActionResult handleEntityContext(EntityContext _evt, CustomItem _arg, ItemStack _mainHandItem)
    {
        // The block at the entity's own position is used, so the drop lands where the entity
        // stands.
        return this.dropForBlock(_evt.entity.getLocation().getBlock(), false);
    }

    @Override
    public ActionResult handleBlockWrapper(CustomBlockBreakEvent _evt, CustomItem _arg, ItemStack _mainHandItem)
    {
        return this.dropForBlock(_evt.getBlock(), false);
    }

    /**
     * Only a vanilla BlockBreakEvent checks hardness. Custom block breaks and EntityContext targets
     * drop even from blocks with hardness 0. Chests never drop.
     */
    private ActionResult dropForBlock(Block _block, boolean _checkHardness)
    {
        if (_checkHardness && _block.getType().getHardness() == 0.0F)
            return ActionResult.fail();

        if (_block.getType() == Material.CHEST || _block.getType() == Material.TRAPPED_CHEST || _block.getType() == Material.ENDER_CHEST)
            return ActionResult.fail();

        return this.dropAt(_block.getLocation());
    }

    private ActionResult dropAt(Location _loc)
    {
        // A chance of exactly 100 skips the roll entirely. Otherwise a roll in [0,100) above
        // chance fails, so a chance of 50 succeeds about half the time.
        if (this.chance != 100.0)
        {
            double _num = Math.random() * 100.0;
            if (_num > this.chance)
                return ActionResult.fail();
        }

        // Cloned so that the configured template keeps its own amount and data; the MMOItems hook
        // call and setAmount act only on the copy.
        ItemStack _item = this.item.clone();
        MmoItemsHook.injectMmoItem(_item);
        _item.setAmount(ArrowUtil.randomBetween(this.minAmount, this.maxAmount));
        ChunkUtil.dropItem(_loc, _item);
        return ActionResult.success();
    }
}
