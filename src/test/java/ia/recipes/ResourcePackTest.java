/*
 * Tests resource pack generation, self-hosting and delivery on a server whose data folder is built
 * here instead of through start, so config.yml can point the self-host at a free loopback port.
 * The /iazip output is checked entry by entry, the zip is fetched over HTTP, and join, decline and
 * permission behaviour is read from console output. The tests marked with @Order run before the
 * unmarked ones, in order 1, 2, 3, because they share state. The reload test adds extra.yml, whose
 * item takes id 10002, and the clean-cache test deletes it and expects that id to be reported as
 * unused.
 */
package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The resource pack: /iazip builds output/generated.zip from the "pack" content pack, the self-host serves it on a
 * loopback port, a joining player is sent it and a decline kicks; /iareload and /iacleancache.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResourcePackTest extends ServerTest {
    /**
     * Picked once per run, then written into config.yml as the self-host's pack port.
     */
    static int port;
    static File zip, configs;

    @BeforeAll
    static void startServer() throws Exception {
        // Binding port 0 on loopback lets the system choose a free port, which is read and
        // released when the socket closes so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // This class sets dir itself, since it builds the server folder by hand.
        dir = Files.createTempDirectory("server").toFile();
        File data = new File(dir, "plugins/CustomContent");
        // The pack is copied into the plugin's contents folder before startup so it is loaded on
        // enable.
        FileUtils.copyDirectory(new File(ResourcePackTest.class.getResource("/packs/pack").toURI()), new File(data, "contents/pack"));
        FileUtils.writeStringToFile(new File(data, "config.yml"), "resource-pack:\n  apply-on-join: true\n  kick-player-on-decline: true\n"
                + "  hosting:\n    self-host:\n      enabled: true\n      server-ip: 127.0.0.1\n      pack-port: " + port + "\n", StandardCharsets.UTF_8);
        Main.start(dir);
        zip = new File(data, "output/generated.zip");
        configs = new File(data, "contents/pack/configs");
    }

    static String entry(ZipFile file, String name) throws Exception {
        // Asserting the entry exists first fails with the missing path as the message, instead of
        // a NullPointerException from getInputStream.
        assertNotNull(file.getEntry(name), name);
        return new String(file.getInputStream(file.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void iazipWritesThePackFiles() throws Exception {
        // Deleting the zip first proves this /iazip call wrote it, and the delete also fails if
        // startup produced no zip.
        assertTrue(zip.delete());
        assertTrue(console("iazip").contains("[Pack] Compressed"));
        try (ZipFile file = new ZipFile(zip)) {
            assertTrue(entry(file, "pack.mcmeta").contains("\"pack_format\":22"));
            assertTrue(entry(file, "assets/minecraft/models/item/paper.json").contains("{\"custom_model_data\":10000},\"model\":\"pack:ia_auto_gen/gem\""));
            assertTrue(entry(file, "assets/minecraft/models/item/stick.json").contains("\"model\":\"pack:item/wand\""));
            assertTrue(entry(file, "assets/pack/models/ia_auto_gen/gem.json").contains("\"layer0\":\"pack:item/gem\""));
            assertTrue(entry(file, "assets/minecraft/blockstates/note_block.json").contains("\"pack:ia_auto_gen/gem_block\""));
            assertTrue(entry(file, "assets/minecraft/font/default.json").contains("\"file\":\"pack:font/star.png\""));
            assertTrue(entry(file, "assets/minecraft/sounds.json").contains("\"pack.ding\":{\"sounds\":[\"pack:ding\"]}"));
            assertEquals("{\"block.minecraft.stone\":\"Rock\"}", entry(file, "assets/minecraft/lang/en_us.json"));
            for (String name : new String[]{"models/item/wand.json", "textures/item/gem.png", "textures/block/gem_block.png", "textures/font/star.png", "sounds/ding.ogg"})
                entry(file, "assets/pack/" + name);
            // No entry may land under an assets/resourcepack folder.
            assertFalse(file.stream().anyMatch(e -> e.getName().startsWith("assets/resourcepack/")));
        }
    }

    @Test
    void selfHostServesTheZip() throws Exception {
        URL url = new URL("http://127.0.0.1:" + port + "/generated.zip");
        // The served bytes must equal the zip on disk exactly, while a POST to the same path is
        // refused with status 405.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), url.openStream().readAllBytes());
        HttpURLConnection post = (HttpURLConnection) url.openConnection();
        post.setRequestMethod("POST");
        assertEquals(405, post.getResponseCode());
    }

    @Test
    void joiningPlayerIsSentThePack() {
        console("join alice");
        // The URL has a suffix after # that is left unchecked, so only the prefix is compared.
        assertTrue(console("tick 2").contains("[pack alice] http://127.0.0.1:" + port + "/generated.zip#"));
    }

    @Test
    void declineKicksUnlessBypassed() {
        console("join carol");
        console("join dave");
        // The bypass permission is granted before ticks run. The bypassed player is not kicked but
        // still has DECLINED status.
        console("perm dave ia.resourcepack.bypasskick true");
        console("tick 2");
        assertTrue(console("pack carol declined").contains("[kick carol]"));
        assertFalse(console("pack dave declined").contains("[kick dave]"));
        assertEquals(ResourcePackStatus.DECLINED, ItemManager.getInstance().resourcePackManager.getStatus(Bukkit.getPlayer("dave")));
    }

    @Test
    void iazipNeedsItsPermission() {
        console("join erin");
        // Without op, the command must not start generation.
        assertFalse(console("as erin iazip").contains("[Pack] Started generation"));
    }

    @Test
    @Order(1)
    void modelIdsArePerMaterialFrom10000() {
        ItemManager items = ItemManager.getInstance();
        // Ids count from 10000 separately for each material: gem and wand both get 10000, while
        // gem_block gets 10001, the next id after gem's.
        assertEquals(10000, items.getItem("pack:gem").getTier());
        assertEquals(10001, items.getItem("pack:gem_block").getTier());
        assertEquals(10000, items.getItem("pack:wand").getTier());
    }

    @Test
    @Order(2)
    void iareloadLoadsNewContentsKeepingIds() throws Exception {
        // The new item uses PAPER, so it takes the next free PAPER id, 10002, while gem_block
        // keeps 10001 across the reload.
        FileUtils.writeStringToFile(new File(configs, "extra.yml"), "info:\n  namespace: pack\nitems:\n  extra:\n    display_name: Extra\n"
                + "    resource:\n      material: PAPER\n      generate: true\n      textures:\n      - item/gem.png\n", StandardCharsets.UTF_8);
        // Joining the reload output with 20 ticks of output catches the message whether it prints
        // right away or during the ticks.
        String out = console("iareload") + console("tick 20");
        assertTrue(out.contains("Reloaded plugin."));
        assertEquals(10002, ItemManager.getInstance().getItem("pack:extra").getTier());
        assertEquals(10001, ItemManager.getInstance().getItem("pack:gem_block").getTier());
    }

    @Test
    @Order(3)
    void iacleancacheRemovesUnusedIds() throws Exception {
        assertTrue(new File(configs, "extra.yml").delete());
        console("iareload");
        console("tick 20");
        assertNull(ItemManager.getInstance().getItem("pack:extra"));
        // After extra.yml is removed and the server reloads, the item is gone but its id stays
        // cached until iacleancache items removes 10002.
        assertTrue(console("iacleancache items").contains("Removed unused id 10002 of PAPER.pack:extra"));
        console("tick 20");
        // Ticks run before the cache file is read, and the file must no longer mention the item.
        assertFalse(FileUtils.readFileToString(new File(dir, "plugins/CustomContent/storage/items_ids_cache.yml"), StandardCharsets.UTF_8).contains("extra"));
        assertTrue(console("iacleancache blocks").contains("Removed 0 unused blocks"));
        // Without an argument, the command prints its usage.
        assertTrue(console("iacleancache").contains("/iacleancache <items|blocks>"));
    }
}
