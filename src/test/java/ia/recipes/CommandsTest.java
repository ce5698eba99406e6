/*
 * Starts one server holding only the "commands" pack for the whole class and drives it through
 * console lines. The checks read the printed text, player inventories, the pack's YAML on disk and
 * the plug-in's stat store. join creates a player and fetches it from Bukkit by name. item maps an
 * inventory slot to its custom id. No method order is set and all tests share one server and one
 * commands.yml, so each test uses its own player name. The one exception is the rejoin test, which
 * reuses a name on purpose.
 */
package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The "commands" pack: /ia and its categories, /iacolor, /iaconfig, a block loot, a player stat and the load
 * event of the public API.
 */
class CommandsTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start("commands");
    }

    /**
     * A second join with the same name gives a fresh Player object for that name, which is why the
     * rejoin test reassigns p.
     */
    static Player join(String name) {
        console("join " + name);
        return Bukkit.getPlayer(name);
    }

    /**
     * Gives null for an empty or vanilla slot, so tests can assert that nothing was handed out.
     * getCustomItemQuiet is reached only once isCustomItem has accepted the stack.
     */
    static String item(Player p, int slot) {
        return CustomItem.isCustomItem(p.getInventory().getItem(slot)) ? ItemManager.getInstance().getCustomItemQuiet(p.getInventory().getItem(slot)).getNamespacedID() : null;
    }

    @Test
    void menuOpensACategoryAndAClickTakesAPermittedItem() {
        Player p = join("menu");
        // The permission covers clicker alone. Menu slot 0 opens Gems, and Gems slot 1 holds
        // clicker, which then lands in the player's slot 0.
        console("perm menu ia.user.ia.seeitem.commands:clicker true");
        assertTrue(console("as menu ia").contains("[open menu] Categories"));
        assertTrue(console("slot menu 0").contains("[open menu] Gems"));
        console("slot menu 1");
        assertEquals("commands:clicker", item(p, 0));
    }

    @Test
    void categoryForAnotherPlayerOrUnknown() {
        join("other");
        // With a player argument from the console the menu opens for that player. An offline name
        // or an unknown category prints a message instead.
        assertTrue(console("ia gems other").contains("[open other] Gems"));
        assertTrue(console("ia gems nobody").contains("The player is offline."));
        assertTrue(console("ia nope other").contains("Unknown category: nope"));
    }

    @Test
    void iacolorColoursLeatherArmourAndRefusesStone() {
        Player p = join("painter");
        console("hold painter LEATHER_CHESTPLATE");
        assertTrue(console("as painter iacolor #ff0000").contains("Colored successfully."));
        // The hex argument #ff0000 must become exactly Color.fromRGB(0xff0000) on the chestplate's
        // meta.
        assertEquals(Color.fromRGB(0xff0000), ((LeatherArmorMeta) p.getInventory().getItemInMainHand().getItemMeta()).getColor());
        console("hold painter STONE");
        assertTrue(console("as painter iacolor #ff0000").contains("This item can't be colored."));
    }

    @Test
    void iaconfigDisableAsksThenEditsTheYaml() throws Exception {
        // The path is relative to the temporary server folder that ServerTest.start created.
        File yml = new File(dir, "plugins/CustomContent/contents/commands/configs/commands.yml");
        // The first disable only asks for confirmation and leaves the file untouched. Only the
        // identical command repeated writes enabled: false.
        assertTrue(console("iaconfig item disable commands:spare").contains("command again to confirm"));
        assertFalse(Files.readString(yml.toPath()).contains("enabled: false"));
        assertTrue(console("iaconfig item disable commands:spare").contains("Disabled §ecommands:spare"));
        assertTrue(Files.readString(yml.toPath()).contains("enabled: false"));
    }

    @Test
    void brokenBlockDropsItsLoot() {
        join("miner");
        console("setblock 5 -60 5 STONE");
        // The pack's loot for this stone is two emeralds. The [drop] line names what fell.
        assertTrue(console("break miner 5 -60 5").contains("[drop] EMERALD x2"));
    }

    @Test
    void playerStatSurvivesQuitAndRejoin() {
        Player p = join("stat");
        p.getInventory().setItemInMainHand(ItemManager.getInstance().createItemStack("commands:clicker"));
        // Each right click with clicker adds one to "clicks". After quit and rejoin the value
        // still reads 2, so it was kept across the session. 0f is only the fallback when no value
        // is found.
        console("click stat right");
        console("click stat right");
        console("quit stat");
        p = join("stat");
        assertEquals(2f, ItemManager.getInstance().playerStats.getFloatStat(p, "clicks", 0f));
    }

    @Test
    void loadDataEventReachesAListenerOnReload() {
        List<ItemsAdderLoadDataEvent> got = new ArrayList<>();
        // Registering inside the test means only the reload below is counted. Exactly one event is
        // expected, and it must report a reload.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(ItemsAdderLoadDataEvent e) {
                got.add(e);
            }
        }, Bukkit.getPluginManager().getPlugin("CustomContent"));
        console("iareload");
        assertEquals(1, got.size());
        assertTrue(got.get(0).isReload());
    }

    @Test
    void categoryItemIsRefusedWithoutSeeItemPermission() {
        Player p = join("nosee");
        console("as nosee ia gems");
        // Without the see-item permission the click only sends a message, and slot 0 stays empty.
        assertTrue(console("slot nosee 0").contains("[to nosee] §cYou don't have permission."));
        assertEquals(null, item(p, 0));
    }

    @Test
    void menuAndCommandHideACategoryWithoutItsPermission() {
        join("guest");
        console("as guest ia");
        String inv = console("inv guest");
        // Only menu slot 0 is filled, so a category the guest may not see is left out of the menu.
        // The console can still open it for the guest.
        assertTrue(inv.contains("open 0:") && !inv.contains("open 1:"));
        assertTrue(console("as guest ia secret").contains("[to guest] §cYou don't have permission."));
        assertTrue(console("ia secret guest").contains("[open guest] Secret"));
    }

    @Test
    void openingForAnotherPlayerNeedsTheOthersPermission() {
        join("asker");
        join("target");
        // Naming another player requires a further permission. The asker gets a message and
        // nothing opens for the target.
        String out = console("as asker ia gems target");
        assertTrue(out.contains("[to asker]") && !out.contains("[open target]"));
    }

    @Test
    void iacolorRejectsABadColourAndAnotherPlayersItemWithoutPermission() {
        Player p = join("dyer");
        console("hold dyer LEATHER_BOOTS");
        assertTrue(console("as dyer iacolor #zz").contains("Invalid hex color."));
        // Even naming himself as the target is refused without that permission. The boots keep
        // their colour.
        assertFalse(console("as dyer iacolor #00ff00 dyer").contains("Colored successfully."));
        assertFalse(Color.fromRGB(0x00ff00).equals(((LeatherArmorMeta) p.getInventory().getItemInMainHand().getItemMeta()).getColor()));
    }

    @Test
    void iaconfigConfirmsOnlyTheSameCommandAndKnownItems() throws Exception {
        File yml = new File(dir, "plugins/CustomContent/contents/commands/configs/commands.yml");
        String before = Files.readString(yml.toPath());
        // A pending delete is not confirmed by a different command: the disable that follows asks
        // for confirmation on its own. Unknown ids and ids without a namespace are refused, and
        // the file stays byte for byte the same.
        console("iaconfig item delete commands:ruby");
        assertTrue(console("iaconfig item disable commands:ruby").contains("command again to confirm"));
        assertTrue(console("iaconfig item disable commands:none").contains("Can't find item commands:none"));
        assertTrue(console("iaconfig item disable ruby").contains("Specify the complete identifier"));
        assertEquals(before, Files.readString(yml.toPath()));
    }

    @Test
    void creativeBreakDropsNoLoot() {
        Player p = join("builder");
        // In creative mode the same break that drops emeralds in survival drops nothing.
        p.setGameMode(GameMode.CREATIVE);
        console("setblock 7 -60 7 STONE");
        assertFalse(console("break builder 7 -60 7").contains("EMERALD"));
    }

    @Test
    void statsOfAnOnlinePlayerStillCountAfterReload() {
        Player p = join("stayer");
        // A reload while the player is online must not lose stat tracking: one click afterwards
        // reads 1.
        console("iareload");
        p.getInventory().setItemInMainHand(ItemManager.getInstance().createItemStack("commands:clicker"));
        console("click stayer right");
        assertEquals(1f, ItemManager.getInstance().playerStats.getFloatStat(p, "clicks", 0f));
    }
}
