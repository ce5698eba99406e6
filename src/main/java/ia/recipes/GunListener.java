/*
 * Runs custom gun items. A right-click with the configured ammo in the off hand fires the gun:
 * other guns launch an arrow straight away, and crossbow guns have their charged projectiles
 * reloaded. The arrows carry "IAProjectile", "no_pickup" and "playerName" metadata.
 * onProjectileHit reads these tags to break fragile blocks the shooter may interact with and to
 * remove the arrow, and onPickupArrow reads them to refuse pickups. onGunRightClick and onShootBow
 * handle reloading custom crossbows and replacing their vanilla arrows with tagged ones.
 */
package ia.recipes;

import java.util.ArrayList;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class GunListener implements Unregisterable {

	private final Plugin plugin;
	private final ItemManager itemRegistry;

	/**
	 * Registers the Bukkit handlers once and binds fireGun to PlayerInteractEvent through the item
	 * action listener.
	 */
	public GunListener(Plugin plugin, ItemManager registry) {
		this.plugin = plugin;
		this.itemRegistry = registry;

		EventUtils.registerOnce(this, plugin);
		registry.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (e,c,s) -> fireGun((PlayerInteractEvent) e, c, s)));
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onProjectileHit(ProjectileHitEvent e) {
		if (e.getEntity() == null)
			return;

		// Applies only to arrows this class tagged. An arrow that hits an entity has no hit block
		// and returns before it is removed.
		if (e.getEntity().getType() == EntityType.ARROW && e.getEntity().hasMetadata("IAProjectile")) {
			Block b = e.getHitBlock();
			if (b == null)
				return;

			b.getWorld().playEffect(b.getLocation(), Effect.STEP_SOUND, b.getType());

			// Glass and ice match by name substring, so variants such as GLASS_PANE or PACKED_ICE
			// also break.
			if (b.getType() == Material.LANTERN || b.getType() == Material.GLOWSTONE || b.getType() == Material.SEA_LANTERN || b.getType() == Material.FLOWER_POT
				|| b.getType() == Material.REDSTONE_LAMP || b.getType().toString().contains("GLASS") || b.getType().toString().contains("ICE")) {

				// The shooter is looked up by the stored player name, and that player's
				// interaction rights decide the break.
				Player p = Bukkit.getServer().getPlayer(e.getEntity().getMetadata("playerName").get(0).asString());
				if (BlockUtil.canInteractWith(b, p)) {
					// Passing false skips the physics update for the change to air.
					b.setType(Material.AIR, false);
				}
			}

			e.getEntity().remove();
		}
	}

	/**
	 * For an uncharged custom crossbow gun, cancels the vanilla use and runs GUN_RELOAD actions
	 * when the off-hand item matches the ammo. A firework in the off hand or an already charged
	 * crossbow leaves vanilla behaviour in place.
	 */
	@EventHandler(priority = EventPriority.LOW)
	void onGunRightClick(PlayerInteractEvent e) {
		if(ItemUtils.isOffHandInteract(e))
			return;

		if (e.getAction() != Action.RIGHT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_AIR)
			return;

		ItemStack ia = e.getPlayer().getInventory().getItemInMainHand();

		if (ia.getType() != Material.CROSSBOW)
			return;

		if (!CustomItem.isCustomItem(ia))
			return;

		CustomItem c = itemRegistry.getCustomItemQuiet(ia);
		if (!c.callbacks.contains("gun"))
			return;

		if (e.getPlayer().getInventory().getItemInOffHand().getType() == Material.FIREWORK_ROCKET)
			return;

		if (((CrossbowMeta) ia.getItemMeta()).hasChargedProjectiles())
			return;

		GunSettings gun = (GunSettings) c.callbacks.get("gun");
		ItemStack ammoItem = gun.ammoItem;

		e.setCancelled(true);

		ItemStack offHand = e.getPlayer().getInventory().getItemInOffHand();

		// A null ammoItem means any off-hand item allows the reload.
		if (ammoItem != null && !ammoItem.isSimilar(offHand))
			return;

		c.runActions(e.getPlayer(), TriggerType.GUN_RELOAD, action -> action.handleInteract(e, c, ia));
	}

	/**
	 * Each charged ARROW cancels the vanilla shot and launches one replacement arrow with the
	 * vanilla projectile's velocity and the same tags as fireGun.
	 */
	@EventHandler(ignoreCancelled = true)
	void onShootBow(EntityShootBowEvent e) {
		if (e.getEntityType() != EntityType.PLAYER)
			return;

		ItemStack ia = ((Player) e.getEntity()).getInventory().getItemInMainHand();
		if (ia.getType() != Material.CROSSBOW)
			return;

		if (!CustomItem.isCustomItem(ia))
			return;

		CustomItem c = itemRegistry.getCustomItemQuiet(ia);
		if (!c.callbacks.contains("gun"))
			return;

		var meta = ((CrossbowMeta) ia.getItemMeta());

		var proj = meta.getChargedProjectiles();
		for (var p : proj) {
			if (p.getType() == Material.ARROW) {
				e.setCancelled(true);
				Arrow ar = (Arrow) e.getEntity().launchProjectile(Arrow.class);
				ArrowUtil.configureArrow(ar);
				ar.setVelocity(e.getProjectile().getVelocity());
				ar.setMetadata("no_pickup", new FixedMetadataValue(plugin, true));
				ar.setMetadata("IAProjectile", new FixedMetadataValue(plugin, true));
				ar.setMetadata("playerName", new FixedMetadataValue(plugin, e.getEntity().getName()));
			} else if (p.getType() == Material.FIREWORK_ROCKET) {
			}
		}
	}

	@EventHandler
	public void onPickupArrow(PlayerPickupArrowEvent e) {
		// Checked by hand because the handler does not use ignoreCancelled.
		if (e.isCancelled())
			return;
		// The tagged arrow is removed instead of being left in the world.
		if (e.getItem().hasMetadata("no_pickup")) {
			e.setCancelled(true);
			e.getItem().remove();
		}
	}

	@EventAnnotation
	public void fireGun(PlayerInteractEvent e, CustomItem c, ItemStack s) {
		if(ItemUtils.isOffHandInteract(e))
			return;

		if (e.getAction() != Action.RIGHT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_AIR)
			return;

		Player p = e.getPlayer();
		ItemStack offHandItem = e.getPlayer().getInventory().getItemInOffHand();

		if (!c.callbacks.contains("gun"))
			return;

		var settings = (GunSettings) c.callbacks.get("gun");
		// Guns with no ammo item do nothing in this path.
		if (settings.ammoItem == null)
			return;

		boolean isCustomItem = settings.ammoItem instanceof CustomItem;
		// A custom ammo item must be the same item stack, and a plain ammo item only needs the
		// same material; a mismatch runs the GUN_NO_AMMO actions instead.
		if (!(isCustomItem && CustomItem.isSameItemStack(settings.ammoItem, offHandItem)) && !(!isCustomItem && settings.ammoItem.getType() == offHandItem.getType())) {
			c.runActions(p, TriggerType.GUN_NO_AMMO, action -> action.handleInteract(e, c, s));
			return;
		}

		if (s.getType() != Material.CROSSBOW) {
			Entity ar = p.launchProjectile(Arrow.class);
			ArrowUtil.configureArrow(ar);
			ar.setMetadata("no_pickup", new FixedMetadataValue(plugin, true));
			ar.setMetadata("IAProjectile", new FixedMetadataValue(plugin, true));
			ar.setMetadata("playerName", new FixedMetadataValue(plugin, p.getName()));
			e.getPlayer().updateInventory();

			// Calls a PlayerItemDamageEvent for one point of damage, so other listeners see the
			// shot as wear.
			if (ItemUtils.hasDurability(s.getType())) {
				Bukkit.getPluginManager().callEvent(new PlayerItemDamageEvent(p, s, 1));
			}

			c.runActions(p, TriggerType.GUN_SHOT, action -> action.handleInteract(e, c, s));
		} else {
			// Crossbow guns clear the "Charged" NBT flag, then reload with one projectile tagged
			// "1", plus "2" and "3" for triple load. Fireworks replace arrows when usesFireworks
			// is set.
			var item = new NItem(e.getItem());
			item.setBoolean("Charged", false);
			item.save();
			e.getPlayer().setItemInHand(e.getItem());

			CrossbowItem crossbowItem = (CrossbowItem) c;
			Material ammoType = Material.ARROW;

			if (crossbowItem.usesFireworks)
				ammoType = Material.FIREWORK_ROCKET;

			CrossbowMeta meta = (CrossbowMeta) e.getPlayer().getItemInHand().getItemMeta();
			// Read before the projectiles are replaced. Loading an empty crossbow only refreshes
			// the client, while a crossbow that already held projectiles runs the GUN_SHOT
			// actions.
			boolean firstShot = !meta.hasChargedProjectiles();

			meta.setChargedProjectiles(new ArrayList<>());
			meta.addChargedProjectile(ArrowUtil.tagProjectile(new ItemStack(ammoType), "1"));

			if (crossbowItem.hasTripleLoad) {
				meta.addChargedProjectile(ArrowUtil.tagProjectile(new ItemStack(ammoType), "2"));
				meta.addChargedProjectile(ArrowUtil.tagProjectile(new ItemStack(ammoType), "3"));
			}

			e.getPlayer().getItemInHand().setItemMeta(meta);

			if (firstShot) {
				e.getPlayer().updateInventory();
			} else {
				c.runActions(p, TriggerType.GUN_SHOT, action -> action.handleInteract(e, c, s));
			}
		}
	}
}
