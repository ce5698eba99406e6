/*
 * Spawns an experience orb worth a random amount between minAmount and maxAmount when an item
 * action fires, gated by a percentage chance. Generic triggers spawn it at the player's eyes.
 * Vanilla and custom block breaks spawn it at the block instead, except for zero-hardness blocks
 * and the three chest types.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ExperienceReward extends ItemAction {
    public final double chance;
    public final int minAmount;
    public final int maxAmount;

    public ExperienceReward(double chance, int minAmount, int maxAmount)
    {
        this.chance = chance;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem customItem, ItemStack _mainHandItem, Player player)
    {
        // chance is a percentage, and Math.random()*100 falls in [0,100). A chance of 100 always
        // passes, 25 passes about a quarter of the time, and 0 passes only on a roll of exactly 0.
        if (Math.random() * 100.0 > this.chance)
            return ActionResult.fail();
        ExperienceOrb orb = (ExperienceOrb)player.getWorld().spawn(player.getEyeLocation(), ExperienceOrb.class);
        orb.setExperience(ArrowUtil.randomBetween(this.minAmount, this.maxAmount));
        return ActionResult.success();
    }

    @Override
    public ActionResult handleBlockBreak(BlockBreakEvent event, CustomItem customItem, ItemStack _mainHandItem)
    {
        Block _block = event.getBlock();
        return this.rewardForBlock(event.getPlayer(), _block);
    }

    @Override
    public ActionResult handleBlockWrapper(CustomBlockBreakEvent _evt, CustomItem customItem, ItemStack _mainHandItem)
    {
        Block _block = _evt.getBlock();
        return this.rewardForBlock(_evt.getPlayer(), _block);
    }

    private ActionResult rewardForBlock(Player _player, Block _block)
    {
        // A hardness of 0 means the block breaks instantly. Both exclusions are checked before the
        // chance roll, so an excluded block never consumes a roll.
        if (_block.getType().getHardness() == 0.0F)
            return ActionResult.fail();

        if (_block.getType() == Material.CHEST || _block.getType() == Material.TRAPPED_CHEST || _block.getType() == Material.ENDER_CHEST)
            return ActionResult.fail();

        if (Math.random() * 100.0 > this.chance)
            return ActionResult.fail();

        // Block.getLocation is the block's minimum corner, so the orb appears at that corner
        // rather than at the centre.
        ExperienceOrb orb = (ExperienceOrb)_player.getWorld().spawn(_block.getLocation(), ExperienceOrb.class);
        orb.setExperience(ArrowUtil.randomBetween(this.minAmount, this.maxAmount));
        return ActionResult.success();
    }
}
