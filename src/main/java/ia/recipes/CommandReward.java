/*
 * Runs a configured command when a custom item action fires. Placeholders such as {player} and the
 * target coordinates are filled from the event, and the command is then dispatched either from the
 * console or as the player, depending on settings.enabled. Each handler fills a different set of
 * placeholders, and any placeholder it does not fill stays in the command as literal text.
 */
package ia.recipes;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public class CommandReward extends ItemAction {
    final NamedFlag settings;

    public CommandReward(NamedFlag settings)
    {
        this.settings = settings;
    }

    @Override
    public ActionResult handle(Event event, CustomItem customItem, ItemStack _mainHandItem, Player player)
    {
        // Only {player} and {debug-event-name} are substituted on this path, so target
        // placeholders are left exactly as written in the label.
        String _cmd = this.settings.label;
        _cmd = StringUtils.replace(_cmd, "{player}", player.getName());
        _cmd = StringUtils.replace(_cmd, "{debug-event-name}", event.getEventName());
        // If enabled is true, the command runs from the console sender, which has every
        // permission. Otherwise it runs as the player and is limited to what that player may
        // execute.
        if (this.settings.enabled)
        {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), _cmd);
        }

        else
        {
            player.performCommand(_cmd);
        }

        return ActionResult.success();
    }

    @Override
    public ActionResult handleInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack _mainHandItem)
    {
        // The target is the block next to the clicked face, where a placed block would go. For
        // example, clicking the top face of a block at y=64 gives y=65. With no clicked block, as
        // when clicking air, SlotMapper's target lookup is used instead.
        Block _target;
        if (event.getClickedBlock() != null)
        {
            _target = event.getClickedBlock().getRelative(event.getBlockFace());
        }
        else
        {
            _target = SlotMapper.getTargetBlock(event.getPlayer());
        }

        // With no resolvable target the command is not run, and the held item is returned with a
        // failure.
        if (_target == null)
            return ActionResult.failWith(_mainHandItem);

        String _cmd = this.settings.label;
        _cmd = StringUtils.replace(_cmd, "{player}", event.getPlayer().getName());
        _cmd = StringUtils.replace(_cmd, "{target-world}", "" + _target.getLocation().getWorld().getName());
        _cmd = StringUtils.replace(_cmd, "{target-x}", "" + _target.getX());
        _cmd = StringUtils.replace(_cmd, "{target-y}", "" + _target.getY());
        _cmd = StringUtils.replace(_cmd, "{target-z}", "" + _target.getZ());
        if (this.settings.enabled)
        {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), _cmd);
        }

        else
        {
            event.getPlayer().performCommand(_cmd);
        }

        return ActionResult.successWith(_mainHandItem);
    }

    @Override
    public ActionResult handleEntityDamage(EntityDamageByEntityEvent event, CustomItem customItem, ItemStack _mainHandItem)
    {
        // The damager is cast to Player, so this handler expects damage caused by a player.
        this.runCommandOn((Player)event.getDamager(), event.getEntity());
        return ActionResult.success();
    }

    @Override
    public ActionResult handleInteractEntity(PlayerInteractEntityEvent _evt, CustomItem _arg, ItemStack _mainHandItem)
    {
        this.runCommandOn(_evt.getPlayer(), _evt.getRightClicked());
        return ActionResult.success();
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent _evt, CustomItem _arg, ItemStack _mainHandItem)
    {
        // A hit without an entity fails. The shooter is found from the projectile's "playerName"
        // metadata. If that metadata is absent or names an offline player, no command runs, yet
        // the result is still success.
        if (_evt.getHitEntity() == null)
            return ActionResult.fail();

        if (_evt.getEntity().hasMetadata("playerName"))
        {
            Player _hitter = Bukkit.getServer().getPlayer(((MetadataValue)_evt.getEntity().getMetadata("playerName").get(0)).asString());
            if (_hitter != null)
            {
                this.runCommandOn(_hitter, _evt.getHitEntity());
            }
        }

        return ActionResult.success();
    }

    private void runCommandOn(Player _source, Entity _target)
    {
        String _cmd = this.settings.label;
        _cmd = StringUtils.replace(_cmd, "{player}", _source.getName());
        // {target-player} is only replaced when the target is a player; for any other entity it
        // stays as literal text.
        if (_target.getType() == EntityType.PLAYER)
            _cmd = StringUtils.replace(_cmd, "{target-player}", _target.getName());

        _cmd = StringUtils.replace(_cmd, "{target-world}", "" + _target.getLocation().getWorld().getName());
        // Block coordinates are floored, so an entity at x=-0.5 yields -1 rather than 0.
        _cmd = StringUtils.replace(_cmd, "{target-x}", "" + _target.getLocation().getBlockX());
        _cmd = StringUtils.replace(_cmd, "{target-y}", "" + _target.getLocation().getBlockY());
        _cmd = StringUtils.replace(_cmd, "{target-z}", "" + _target.getLocation().getBlockZ());
        if (this.settings.enabled)
        {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), _cmd);
        }

        else
        {
            _source.performCommand(_cmd);
        }

    }
}
