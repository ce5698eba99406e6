/*
 * Exercises custom entity models and player emotes on a server started with the "entities" pack,
 * calling the Config singleton directly instead of going through commands. A single listener,
 * registered before any test runs, records every emote play and end event into the shared events
 * list. The cancelPlay flag lets one test make that listener cancel a play. Tests that assert on
 * events clear the list first, and the test that sets cancelPlay restores it in a finally block so
 * later tests see plays go through. Each test joins its own player, and await advances server
 * ticks while polling for an end condition.
 */
package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.PlayerEmoteEndEvent;
import dev.lone.itemsadder.api.Events.PlayerEmotePlayEvent;

/**
 * Custom entities of the "entities" pack: a model with a bone and an animation, spawned, animated and removed through
 * the entity manager (Config, the path the API and the Citizens trait take: no command spawns one), and an emote on
 * the built-in player model. Bones are display entities that only send packets, so the tests check what the server
 * holds: the base entity, the renderer and its animation player.
 */
class CustomEntitiesTest extends ServerTest {
    /**
     * Shared by all tests and filled in the order events fire. A test must clear it before acting
     * so its assertion compares only its own events, e.g. ["play wave", "end wave FINISHED"].
     */
    static final List<String> events = new ArrayList<>();
    /**
     * Read by the play handler on each event. Left true, it would cancel every later emote in the
     * class.
     */
    static boolean cancelPlay;

    @BeforeAll
    static void startServer() throws Exception {
        start("entities");
        // Registered once for the whole class against the plugin instance, so it sees emote events
        // from every test.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPlay(PlayerEmotePlayEvent e) {
                events.add("play " + e.getEmoteName());
                // The cancel state is overwritten from the flag on each play, so a false value
                // also leaves the play uncancelled.
                e.setCancelled(cancelPlay);
            }

            @EventHandler
            public void onEnd(PlayerEmoteEndEvent e) {
                events.add("end " + e.getEmoteName() + " " + e.getCause());
            }
        }, Main.getInstance());
    }

    /**
     * The lookup by name gives null if the join command did not produce an online player of that
     * name.
     */
    static Player player(String name) {
        console("join " + name);
        return Bukkit.getPlayer(name);
    }

    /** Runs ticks until the condition holds (the animations run on the entity manager's own 50 ms loop). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // Tries at most 100 times, sleeping 20 ms and running one tick per try, so it gives up
        // after roughly two seconds plus tick time. The final check returns whether the condition
        // came true so the caller can assert on it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            console("tick 1");
        }
        return done.getAsBoolean();
    }

    @Test
    void loadsTheModelWithItsBoneAndAnimation() {
        ModelBlueprint bat = Config.getInstance().getModel("entpack:bat");
        assertEquals(EntityType.ZOMBIE, bat.entityType);
        assertTrue(bat.model.bonesById.containsKey("body"));
        assertEquals(2, bat.model.animationsByName.get("flap").frameCount);
        // The built-in player model must be loaded as well, since the emote tests render on it.
        assertTrue(Config.getInstance().hasPlayerModel());
    }

    @Test
    void spawnsAnimatesAndRemovesTheEntity() throws Exception {
        player("alex");
        Location at = new Location(Bukkit.getWorld("world"), 3.5, -60, 3.5);
        ModeledEntity renderer = Config.getInstance().spawnDefault("entpack:bat", at, true);
        LivingEntity entity = renderer.getEntity2();
        assertEquals(EntityType.ZOMBIE, entity.getType());
        // Location equality compares world, x, y, z, yaw and pitch, so the spawned entity must
        // neither snap to another position nor turn.
        assertEquals(at, entity.getLocation());
        // The model id is stored in the entity's persistent data under Config.customEntityKey, so
        // the base entity itself carries which blueprint it belongs to.
        assertEquals("entpack:bat", entity.getPersistentDataContainer().get(Config.customEntityKey, PersistentDataType.STRING));
        assertTrue(Config.getInstance().isRendered(entity));
        // Every online player, including those joined by earlier tests, must be a viewer, hence
        // the comparison with the full online count.
        assertEquals(Bukkit.getOnlinePlayers().size(), renderer.getViewers().size());

        // An AtomicBoolean holds the flag because the end callback may run on a thread other than
        // the test's.
        AtomicBoolean ended = new AtomicBoolean();
        renderer.playAnimNamedFull("flap", 0, false, () -> ended.set(true));
        assertTrue(renderer.getAnimator().isAnimation("flap"));
        assertTrue(await(ended::get));
        // Once the callback has fired, the animator must no longer report itself as running.
        assertFalse(renderer.getAnimator().running);

        // After removal, the base entity must be invalid and the renderer must be gone from both
        // the rendered check and the renderer list.
        Config.getInstance().stopAndRemove(renderer, false, false);
        assertFalse(entity.isValid());
        assertFalse(Config.getInstance().isRendered(entity));
        assertFalse(Config.getInstance().getRenderers().contains(renderer));
    }

    @Test
    void emotePlaysAndEndsWithItsEvents() throws Exception {
        Player p = player("bea");
        // Clearing here drops events from earlier tests, so the list ends with exactly one play
        // and one end.
        events.clear();
        assertEquals(EmoteStatus.PLAY, Config.getInstance().playEmote(p, "wave"));
        ModeledEntity renderer = Config.getInstance().getEmoteRenderer(p);
        assertEquals(Config.PLAYER_MODEL_ID, renderer.getModelId());
        assertTrue(renderer.getAnimator().isAnimation("wave"));
        // The emote player becomes null when the wave animation ends on its own, and that ending
        // must produce the end event with cause FINISHED.
        assertTrue(await(() -> Config.getInstance().getEmotePlayer(p) == null));
        assertEquals(List.of("play wave", "end wave FINISHED"), events);
    }

    @Test
    void stoppedEmoteFiresOneStop() {
        Player p = player("cid");
        Config.getInstance().playEmote(p, "wave");
        // Clearing after the play leaves only what the stop produces: exactly one end event with
        // cause STOP, and no FINISHED event on top of it.
        events.clear();
        assertTrue(Config.getInstance().stopPlayerEmote(p));
        assertNull(Config.getInstance().getEmotePlayer(p));
        assertEquals(List.of("end wave STOP"), events);
    }

    @Test
    void unknownOrCancelledEmoteDoesNotPlay() {
        Player p = player("dan");
        // "ghost" is not a defined emote, and the reload test also reports it as unknown.
        assertEquals(EmoteStatus.UNKNOWN_EMOTE, Config.getInstance().playEmote(p, "ghost"));
        cancelPlay = true;
        // The finally block resets the flag even if the assertion fails, so later emote tests are
        // not cancelled.
        try {
            assertEquals(EmoteStatus.CANCELLED, Config.getInstance().playEmote(p, "wave"));
        } finally {
            cancelPlay = false;
        }
        // Neither the refused play nor the cancelled play may leave an emote player behind.
        assertNull(Config.getInstance().getEmotePlayer(p));
    }

    @Test
    void badEntriesAreReportedAndSkipped() {
        // A reload reparses the pack and returns its console output, which carries the load
        // errors. Bad entries are skipped while the valid bat model still loads.
        String out = console("iareload");
        assertTrue(out.contains("Missing 'model_folder' for entity 'nofolder'"), out);
        assertTrue(out.contains("Missing id for emote 'noid'"), out);
        assertTrue(out.contains("Unknown emote 'ghost'"), out);
        assertNull(Config.getInstance().getModel("entpack:nofolder"));
        assertNotNull(Config.getInstance().getModel("entpack:bat"));
    }

    @Test
    void missingBoneTextureIsNotFatal() throws Exception {
        assertNotNull(Config.getInstance().getModel("entpack:broken"));
        // The broken model loads without its bone texture. Zipping still completes, logs the
        // missing PNG, and writes both the broken bone model and the bat texture.
        String out = console("iazip");
        assertTrue(out.contains("[Pack] Compressed"), out);
        assertTrue(out.contains("PNG 'entpack:entity/missing' not found for model"), out);
        try (ZipFile zip = new ZipFile(new File(dir, "plugins/CustomContent/output/generated.zip"))) {
            assertNotNull(zip.getEntry("assets/entpack/models/entity/broken/body.json"));
            assertNotNull(zip.getEntry("assets/entpack/textures/entity/bat.png"));
        }
    }
}
