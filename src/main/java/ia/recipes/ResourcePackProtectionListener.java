/*
 * Keeps a per-player ProtectionSession while a pack download is in progress. Depending on config,
 * startProtection can blind the player, send them fake black concrete at and around their eye
 * block, lock them, show a title and reset fly speed. endProtection undoes these. While a session
 * exists, damage to the player is cancelled, and movement too if configured. Sessions are dropped
 * on quit, and death ends protection.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffectType;

public class ResourcePackProtectionListener implements Unregisterable {
    /**
     * Shared block data sent as the fake marker blocks.
     */
    private static final BlockData markerBlock = Material.BLACK_CONCRETE.createBlockData();
    final WeakHashMap protectedPlayers = new WeakHashMap<Player, ProtectionSession>();

    public ResourcePackProtectionListener() {
        EventUtils.registerOnce(this, Main.getInstance());
    }

    @Override
    public void unregister() {
        EventUtils.unregister(this);
    }

    public void startProtection(Player player) {
        ProtectionSession session = new ProtectionSession(player);
        // A second call replaces any earlier session in the map.
        protectedPlayers.put(player, session);

        if (PluginConfig.protectBlackScreen) {
            // Records whether the player was already blind, so that endProtection removes only
            // blindness added here.
            session.hadBlindness = player.hasPotionEffect(PotionEffectType.BLINDNESS);
            if (!session.hadBlindness)
                SlotMapper.applyPotionEffect(player, PotionEffectType.BLINDNESS, (byte) 100, (byte) 96, (byte) 0);

            session.markerLocations = new ArrayList<>();
            // The eye block plus the vectors from ChunkUtil.getBlockVectorsAround(eye, 2, 2) are
            // stored so that clearMarkers can later restore them.
            session.markerLocations.add(player.getEyeLocation().getBlock().getLocation().toVector());
            session.markerLocations.addAll(ChunkUtil.getBlockVectorsAround(player.getEyeLocation(), 2, 2));
            FakeBlockSender.sendFakeBlockDataAt(List.of(player), session.markerLocations, markerBlock);
        }

        if (PluginConfig.protectLockPlayer)
            session.lockPlayer();

        if (Main.config.getBoolean("resource-pack.title.enabled")) {
            player.sendTitle(Main.lang.get("resourcepack-apply-title"), Main.lang.get("resourcepack-apply-subtitle"), 1, 6000, 20);
        }

        if (Main.config.getBoolean("resource-pack.protect-player.hide-hud")) {
            PlayerAbilityUtil.resetFlySpeed(player);
        }
    }

    public void endProtection(Player player) {
        ProtectionSession session = (ProtectionSession) protectedPlayers.get(player);
        if (session == null) return;

        protectedPlayers.remove(player);

        // Markers, blindness and the title are cleared only while the player still has a status.
        // The fly speed refresh and unlock run in every case.
        if (ItemManager.getInstance().resourcePackManager.getStatus(player) != ResourcePackStatus.NONE) {
            if (PluginConfig.protectBlackScreen) {
                session.clearMarkers();
                if (!session.hadBlindness) {
                    SlotMapper.removePotionEffect(player, PotionEffectType.BLINDNESS);
                }
            }

            if (Main.config.getBoolean("resource-pack.title.enabled")) {
                player.sendTitle(" ", "", 0, 0, 0);
            }
        }

        if (Main.config.getBoolean("resource-pack.protect-player.hide-hud")) {
            PlayerAbilityUtil.refreshFlySpeed(player);
        }

        session.unlockPlayer();
    }

    public boolean isProtected(Player player) {
        return this.protectedPlayers.containsKey(player);
    }

    @EventHandler(ignoreCancelled = true)
    private void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;

        ProtectionSession status = (ProtectionSession) protectedPlayers.get((Player) event.getEntity());
        if (status != null) event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    private void onPlayerMove(PlayerMoveEvent event) {
        // Cancelling movement has its own config switch, separate from protectLockPlayer.
        if (!PluginConfig.protectCancelMovement) return;

        ProtectionSession status = (ProtectionSession) protectedPlayers.get(event.getPlayer());
        if (status != null) event.setCancelled(true);
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        // Quitting only drops the session; none of the applied effects are undone here.
        protectedPlayers.remove(event.getPlayer());
    }

    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event) {
        // Death goes through endProtection, which returns early when no session exists.
        endProtection(event.getEntity());
    }
}
