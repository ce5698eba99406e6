/*
 * Replaces vanilla block sounds with internal copies and lets custom blocks play their own. The
 * constructor disables the BlockSounds plugin with error logs when that call reports success,
 * registers Bukkit listeners plus two ProtocolLib adapters (outgoing named sounds, incoming block
 * dig), and loads a JSON template mapping vanilla sound keys to "internal." names. Step, fall,
 * arm-swing, break and place handlers first offer the block to ItemManager.acceptBlockItem so a
 * custom block plays its own sound; when that reports false, the material's vanilla sound is
 * replayed under its internal name. digStates holds per-player dig state read on arm swings and
 * dropped on quit.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameEvent;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.GenericGameEvent;

public class CustomBlockSounds implements Unregisterable {
    private final PacketAdapter namedSoundListener;
    private final PacketAdapter digPacketListener;

    /**
     * Keyed by "minecraft:<key>"; values are the backend's sound effect for the matching
     * "minecraft:internal.<key>".
     */
    Map<String, Object> soundsByKey = new HashMap<>();
    /**
     * Only vanilla sounds whose key matches a template entry appear here; playSound and
     * playSoundTo stay silent for the rest.
     */
    Map<Sound, String> internalSoundNames = new HashMap<>();
    Map<Player, BlockBreakTracker> digStates = new HashMap<>();

    public CustomBlockSounds() {
        if (Main.disablePlugin("BlockSounds")) {
            Log.error("Disabled BlockSounds to avoid issues. Please uninstall it.");
            Log.error("ItemsAdder now supports custom block sounds natively.");
            Log.error("To enable custom block sounds please run /iazip to regenerate the resourcepack.");
        }

        EventUtils.registerOnce(this, Main.getInstance());

        namedSoundListener = new BlockDigSendFilter(this, new PacketAdapter
                .AdapterParameteters()
                .plugin(Main.getInstance())
                .types(PacketType.Play.Server.NAMED_SOUND_EFFECT));

        ArrowUtil.register(namedSoundListener);

        digPacketListener = new BlockDigReceiveListener(this,
                new PacketAdapter.AdapterParameteters()
                        .plugin(Main.getInstance())
                        .types(PacketType.Play.Client.BLOCK_DIG));
        ArrowUtil.register(digPacketListener);

        loadSoundTemplates();
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        ArrowUtil.unregister(namedSoundListener);
        ArrowUtil.unregister(digPacketListener);
    }

    private void loadSoundTemplates() {
        // Both maps are cleared first so a reload keeps no stale entries.
        internalSoundNames.clear();
        soundsByKey.clear();

        JsonResourceFile.load("templates/custom_blocks_sounds.json", json -> {
            for (Map.Entry<String, ?> entry : (Set<Map.Entry<String, ?>>) (Set) json.getJsonObject().entrySet()) {
                // Entries that are already internal names are skipped. Example:
                // "block.stone.break" maps "minecraft:block.stone.break" to
                // "minecraft:internal.block.stone.break".
                if (entry.getKey().startsWith("internal.")) {
                    continue;
                }
                String key = "minecraft:" + entry.getKey();
                String internalKey = "minecraft:internal." + entry.getKey();
                soundsByKey.put(key, VisibilityManager.getBackend().soundEffectByName(internalKey));

                // Linear scan over every Sound per entry, stopping at the first key match; a key
                // with no Sound constant fills only soundsByKey.
                for (Sound sound : Sound.values()) {
                    if (sound.getKey().toString().equals(key)) {
                        internalSoundNames.put(sound, internalKey);
                        break;
                    }
                }
            }
        }, json -> {
            Log.error("Unable to read custom_blocks_sounds.json file from the plugin Jar. Try to redownload the plugin. Error: " + json.getError());
        });
    }

    @EventHandler
    private void onGameEvent(GenericGameEvent e) {
        if (!PluginConfig.stepSoundsPatchEnabled) {
            return;
        }
        // Only STEP events in loaded worlds from living entities; non-players need
        // stepSoundsAllowNonPlayer, and sneaking players make no step sound.
        if (e.getEvent() != GameEvent.STEP) {
            return;
        }
        if (!e.getLocation().isWorldLoaded()) {
            return;
        }
        Entity entity = e.getEntity();
        if (!(entity instanceof LivingEntity)) {
            return;
        }
        if (!(entity instanceof Player) && !PluginConfig.stepSoundsAllowNonPlayer) {
            return;
        }
        if (entity instanceof Player && ((Player) entity).isSneaking()) {
            return;
        }
        Block block = getBlockBelow(entity);

        if (!ItemManager.getInstance().acceptBlockItem(block, ctb -> ctb.sounds.stepSound.playNear(block.getLocation()))) {
            playStepSound(block);
        }
    }

    @EventHandler
    private void onFallDamage(EntityDamageEvent e) {
        if (!PluginConfig.otherSoundsPatchEnabled) {
            return;
        }
        if (e.getCause() != DamageCause.FALL) {
            return;
        }
        // Fall sounds play only for players taking fall damage.
        if (e.getEntityType() != EntityType.PLAYER) {
            return;
        }
        Block block = getBlockBelow(e.getEntity());

        if (!ItemManager.getInstance().acceptBlockItem(block, ctb -> ctb.sounds.fallSound.playNear(block.getLocation()))) {
            playFallSound(block);
        }
    }

    @EventHandler
    private void onArmSwing(PlayerAnimationEvent e) {
        if (!PluginConfig.otherSoundsPatchEnabled) {
            return;
        }
        if (e.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }
        Player player = e.getPlayer();
        BlockBreakTracker state = digStates.get(player);
        // takeReady gates the hit sound so not every swing plays it; resetTimer restarts that
        // gate, and the sound goes only to the swinging player.
        if (state != null && state.takeReady()) {
            state.resetTimer();

            Block block = state.block;
            if (!ItemManager.getInstance().acceptBlockItem(block, ctb -> ctb.sounds.hitSound.playTo(player, block.getLocation()))) {
                playDigSound(player, block);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockBreakSound(BlockBreakEvent e) {
        if (!PluginConfig.otherSoundsPatchEnabled) {
            return;
        }
        // Break and place events raised by the plugin itself are skipped.
        if (EventUtils.isCustomBreakEvent(e)) {
            return;
        }
        Block block = e.getBlock();
        if (!ItemManager.getInstance().acceptBlockItem(block, ctb -> ctb.sounds.hitSound.playNear(block.getLocation()))) {
            playBreakSound(block);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPlaceSound(BlockPlaceEvent e) {
        if (!PluginConfig.otherSoundsPatchEnabled) {
            return;
        }
        if (EventUtils.isCustomPlaceEvent(e)) {
            return;
        }
        Block block = e.getBlock();
        if (!ItemManager.getInstance().acceptBlockItem(block, ctb -> ctb.sounds.placeSound.playNear(block.getLocation()))) {
            playPlaceSound(block);
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent e) {
        digStates.remove(e.getPlayer());
    }

    /**
     * Volume/pitch per kind: break and place 1.0/0.8, dig 0.25/0.5 to the player only, step
     * 0.15/1.0, fall 0.5/0.75.
     */
    private void playBreakSound(Block block) {
        playSound(block, FakeBlockSender.getAdapter().getBreakSound(block.getType()), 1f, 0.8f);
    }

    private void playPlaceSound(Block block) {
        playSound(block, FakeBlockSender.getAdapter().getPlaceSound(block.getType()), 1f, 0.8f);
    }

    private void playDigSound(Player player, Block block) {
        playSoundTo(player, block, FakeBlockSender.getAdapter().getHitSound(block.getType()), 0.25f, 0.5f);
    }

    private void playStepSound(Block block) {
        playSound(block, FakeBlockSender.getAdapter().getStepSound(block.getType()), 0.15f, 1f);
    }

    private void playFallSound(Block block) {
        playSound(block, FakeBlockSender.getAdapter().getFallSound(block.getType()), 0.5f, 0.75f);
    }

    /**
     * A material with no vanilla sound, or a sound without an internal mapping, plays nothing.
     */
    private void playSound(Block block, Sound sound, float volume, float pitch) {
        if (sound == null) return;
        String soundName = internalSoundNames.get(sound);
        if (soundName == null) return;
        SoundPlayer.play(block.getLocation(), soundName, SoundCategory.BLOCKS, volume, pitch);
    }

    private void playSoundTo(Player player, Block block, Sound sound, float volume, float pitch) {
        if (sound == null) return;
        String soundName = internalSoundNames.get(sound);
        if (soundName == null) return;
        SoundPlayer.playTo(player, block.getLocation(), soundName, SoundCategory.BLOCKS, volume, pitch);
    }

    private static Block getBlockBelow(Entity entity) {
        // Samples about 0.2 blocks below the feet. Example: feet at y=65.0 give y=64.8, which is
        // block 64, the block stood on.
        return entity.getLocation().subtract(0, 0.20000000298023224, 0).getBlock();
    }
}
