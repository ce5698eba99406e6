/*
 * Creates an explosion of the configured power, with optional fire and block breaking. It is
 * centred on the player, the target block, the projectile, the right-clicked entity or the damaged
 * entity, depending on the handler. Each handler succeeds exactly when World.createExplosion
 * returns true, which Bukkit does unless the explosion is cancelled.
 */
package ia.recipes;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ExplosionAction extends ItemAction{
    /**
     * Widened to a float explosion power; vanilla TNT uses 4.
     */
    public final int power;
    public final boolean setFire;
    public final boolean breakBlocks;

    public ExplosionAction(int power, boolean setFire, boolean breakBlocks) {
        this.power = power;
        this.setFire = setFire;
        this.breakBlocks = breakBlocks;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Passing the player as source attributes the explosion to them.
        if(player.getWorld().createExplosion(player.getLocation(), power, setFire, breakBlocks, player))
            return ActionResult.success();
        return ActionResult.fail();
    }

    @Override
    public ActionResult handleBlockEvent(Event event, Block target, CustomItem item, ItemStack slot, Player player) {
        World world = player.getWorld();
        if(target == null)
            return ActionResult.fail();
        if(world.createExplosion(target.getLocation(), power, setFire, breakBlocks, player))
            return ActionResult.success();
        return ActionResult.fail();
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem item, ItemStack slot) {
        // Centred on the projectile itself, not on what it hit. The shooter is cast to Entity, so
        // it must be an entity.
        if(event.getEntity().getWorld().createExplosion(event.getEntity().getLocation(), power, setFire, breakBlocks, (Entity) event.getEntity().getShooter()))
            return ActionResult.success();
        return ActionResult.fail();
    }

    @Override
    public ActionResult handleInteractEntity(PlayerInteractEntityEvent event, CustomItem item, ItemStack slot) {
        if(event.getRightClicked().getWorld().createExplosion(event.getRightClicked().getLocation(), power, setFire, breakBlocks, event.getPlayer()))
            return ActionResult.success();
        return ActionResult.fail();
    }

    @Override
    public ActionResult handleEntityDamage(EntityDamageByEntityEvent event, CustomItem item, ItemStack slot) {
        // This call passes no source entity, unlike the other handlers.
        if(event.getEntity().getWorld().createExplosion(event.getEntity().getLocation(), power, setFire, breakBlocks))
            return ActionResult.success();
        return ActionResult.fail();
    }
}
