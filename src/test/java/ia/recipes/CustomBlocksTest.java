/*
 * Starts a server with the "blocks" pack and records every custom block break and interact event
 * into one shared list, which tests clear just before the action they check. place creates a fresh
 * operator and takes an item from the menu. It then lays a stone floor under an air cell, places
 * the item there and runs /iablock, returning both outputs joined. storedId reads the plug-in's
 * per-chunk record rather than the world block, so a custom block can be told apart from its
 * vanilla look. Two tests use ChunkFluidData directly on files, and the last test restarts the
 * server on the same folder.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.Main;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Custom blocks of the "blocks" pack (a note block, a tripwire and a fire): placing, interacting, breaking,
 * /iablock and the region storage behind them. A player stands at 0.5 -60 0.5 looking along +z, so /iablock
 * sees x 0, y -59. Each placement is by a new player: one player may place one block per 200 ms. The restart
 * test runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CustomBlocksTest extends ServerTest {
    /**
     * Static and shared by all tests. It is never emptied automatically, hence the explicit clear
     * calls.
     */
    static final List<Event> events = new ArrayList<>();
    /**
     * Counts the players created so far. "p" + players always names the most recent placer.
     */
    static int players;

    @BeforeAll
    static void startServer() throws Exception {
        start("blocks");
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onBreak(CustomBlockBreakEvent e) { events.add(e); }

            @EventHandler
            void onInteract(CustomBlockInteractEvent e) { events.add(e); }
        }, Bukkit.getPluginManager().getPlugin("CustomContent"));
    }

    static Block block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z);
    }

    /** A new operator who takes the item from the pack's category menu (slot of the item) and places it at x y z. */
    static String place(int slot, int x, int y, int z) {
        // The pre-increment makes the first name p1.
        String name = "p" + ++players;
        console("join " + name);
        console("op " + name);
        console("as " + name + " ia blocks");
        console("slot " + name + " " + slot);
        // The stone below gives the block something to stand on, and the air clears anything left
        // in the target cell.
        console("setblock " + x + " " + (y - 1) + " " + z + " STONE");
        console("setblock " + x + " " + y + " " + z + " AIR");
        // /iablock reports only the block in the player's view line, so tests that place away from
        // x 0 check storedId instead of the Type line.
        return console("place " + name + " " + x + " " + y + " " + z) + console("as " + name + " iablock");
    }

    static String storedId(Block block) {
        // Null when nothing custom is stored at that block, which the assertNull checks rely on.
        return ItemManager.getInstance().getBlockChunkData(block).getBlockId(block);
    }

    @Test
    void noteBlockIsPlacedStoredAndInteracted() {
        String out = place(0, 0, -59, 2);
        assertTrue(out.contains("Type: blocks:marble"), out);
        assertEquals("NOTE_BLOCK", block(0, -59, 2).getType().name());
        events.clear();
        // The click is made by the player who just placed the marble, on its top face.
        console("click p" + players + " right 0 -59 2 UP");
        assertTrue(events.stream().anyMatch(e -> e instanceof CustomBlockInteractEvent));
    }

    @Test
    void tripwireBreaksWithItsDropAndTheApiEvent() {
        // Menu slot 1 gives the rope (tripwire).
        assertTrue(place(1, 3, -59, 2).isEmpty() || storedId(block(3, -59, 2)) != null);
        assertEquals("blocks:rope", storedId(block(3, -59, 2)));
        events.clear();
        String out = console("break p" + players + " 3 -59 2");
        // The tripwire drops one paper. The break also removes the stored id and leaves air
        // behind.
        assertTrue(out.contains("[drop] PAPER x1"), out);
        assertTrue(events.stream().anyMatch(e -> e instanceof CustomBlockBreakEvent));
        assertNull(storedId(block(3, -59, 2)));
        assertTrue(block(3, -59, 2).isEmpty());
    }

    /** The plug-in has no survival break of its own for note blocks: the dig packets only pace dig sounds. */
    @Test
    void aSurvivalBreakOfTheNoteBlockIsRefused() {
        // Afterwards both the world block and the stored id must still be marble.
        place(0, 10, -59, 2);
        String out = console("break p" + players + " 10 -59 2");
        assertFalse(out.contains("[drop]"), out);
        assertEquals("NOTE_BLOCK", block(10, -59, 2).getType().name());
        assertEquals("blocks:marble", storedId(block(10, -59, 2)));
    }

    @Test
    void aPlayerPlacesTheFireWithItsIdAndAge() {
        // Clearing z 2 and z 3 opens the view line from the player along +z, so /iablock reaches
        // the fire at z 4 instead of an earlier block.
        console("setblock 0 -59 2 AIR");
        console("setblock 0 -59 3 AIR");
        String out = place(2, 0, -59, 4);
        // A freshly placed fire reports age 0.
        assertTrue(out.contains("Type: blocks:blue_fire") && out.contains("Fire age: 0"), out);
        assertEquals("FIRE", block(0, -59, 4).getType().name());
    }

    @Test
    void iablockNamesAVanillaBlock() {
        console("join viewer");
        console("op viewer");
        // Stone at z 1 is the first block in the view line. It is removed right away so later
        // lookups are not blocked.
        console("setblock 0 -59 1 STONE");
        String out = console("as viewer iablock");
        console("setblock 0 -59 1 AIR");
        assertTrue(out.contains("STONE") && !out.contains("Type:"), out);
    }

    @Test
    void placingNeedsTheBlockPermission() {
        console("join alice");
        // The item is set directly instead of through the menu, and alice is not an operator, so
        // only the explicit permission allows the placement.
        Bukkit.getPlayer("alice").getInventory().setItemInMainHand(ItemManager.getInstance().createItemStack("blocks:marble"));
        console("setblock 6 -60 6 STONE");
        console("place alice 6 -59 6");
        assertNull(storedId(block(6, -59, 6)));
        console("perm alice ia.user.block.place.marble true");
        console("place alice 6 -59 6");
        assertEquals("blocks:marble", storedId(block(6, -59, 6)));
    }

    @Test
    void aSecondPlacementWithinTheCooldownIsRefused() {
        // The second place below comes from the same player well within 200 ms. Only the first
        // block may be stored.
        place(0, 8, -59, 8);
        console("setblock 8 -60 9 STONE");
        console("as p" + players + " ia blocks");
        console("slot p" + players + " 0");
        console("place p" + players + " 8 -59 9");
        assertEquals("blocks:marble", storedId(block(8, -59, 8)));
        assertNull(storedId(block(8, -59, 9)));
    }

    @Test
    void storedBlocksRoundTripThroughTheRegionFile() throws Exception {
        World world = Bukkit.getWorld("world");
        // A separate temporary file, so the world's own region folder is not touched.
        File file = new File(Files.createTempDirectory("region").toFile(), "r.0.0.pregion");
        ChunkFluidData data = new ChunkFluidData(file, world);
        data.setId(block(1, 5, 2), "blocks:marble");
        data.setFireAge(block(3, 5, 4), 7);
        // A new instance on the same file must read back both values. y 6 was never set and is not
        // custom.
        data.save(true);

        ChunkFluidData read = new ChunkFluidData(file, world);
        assertEquals("blocks:marble", read.getBlockId(block(1, 5, 2)));
        assertEquals(7, read.getFireAge(block(3, 5, 4)));
        assertFalse(read.isCustomBlock(block(1, 6, 2)));
    }

    @Test
    void aCorruptRegionFileIsMovedAside() throws Exception {
        // Region 9,9 starts at block 9 * 512 = 4608 on x and z, so the lookup below maps to this
        // file.
        File region = new File(dir, "world/itemsadder/region/r.9.9.pregion");
        region.getParentFile().mkdirs();
        Files.write(region.toPath(), "not a region file".getBytes());
        // Asking for the chunk data reads the file. The unreadable content makes the plug-in move
        // it away, so the path no longer exists.
        ItemManager.getInstance().getBlockChunkData(block(9 * 512, -59, 9 * 512));
        assertFalse(region.exists());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void blocksAreFoundAgainAfterARestart() throws Exception {
        place(0, 12, -59, 12);
        assertEquals("blocks:marble", storedId(block(12, -59, 12)));
        // Stopping and starting on the same folder means the id can only come back from what was
        // saved to disk.
        Main.stop();
        Main.start(dir);
        assertEquals("blocks:marble", storedId(block(12, -59, 12)));
    }
}
