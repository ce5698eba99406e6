/*
 * Checks that the "text" pack turns tags into glyphs, shows HUDs and applies text effects only for
 * players holding the matching permission nodes. Each test drives the server through console
 * commands or by firing Bukkit events directly, then reads back the chat output, the event's data,
 * the block or item NBT, or the plug-in's own managers. All tests share one server, so permission
 * and config changes stay in force for the tests that run after them. Tests that change a shared
 * setting put it back at their end.
 */
package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import dev.lone.LoneLibs.nbt.nbtapi.NBTTileEntity;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import net.minecraft.network.chat.numbers.BlankFormat;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Font images, HUDs and text effects of the "text" pack: who may turn a ":tag:" into its glyph in chat, on a sign
 * and in an anvil name, who sees a HUD, and the scoreboard-number setting.
 */
class TextAndHudTest extends ServerTest {
    /**
     * The glyph strings are looked up after start-up, so the assertions compare against whatever
     * characters the font manager assigned rather than fixed ones.
     */
    static String ruby, coin;

    @BeforeAll
    static void startServer() throws Exception {
        start("text");
        console("join alice");
        console("join bob");
        // Only alice may use text:ruby; bob starts with no image permission and serves as the
        // refused case.
        console("perm alice ia.user.image.use.text:ruby true");
        ruby = glyph(":ruby:");
        // The short form and the namespaced form of a tag both resolve here.
        coin = glyph(":text:coin:");
    }

    static String glyph(String tag) {
        return ItemManager.getInstance().fontManager.getFontImage(tag).getText(false);
    }

    static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    @Test
    void chatTagBecomesGlyphOnlyWithImagePermission() {
        // An unknown tag such as :nope: is left exactly as typed, even for a permitted player.
        assertTrue(console("chat alice hi :ruby: :nope:").contains("<alice> hi " + ruby + " :nope:"));
        assertTrue(console("chat bob hi :ruby:").contains("<bob> hi :ruby:"));
    }

    @Test
    void signAndAnvilNameApplyTheSameRule() {
        console("setblock 3 -60 3 OAK_SIGN");
        // The assertions read this array back, so they rely on the event's listeners writing the
        // converted lines into the array that was passed in.
        String[] lines = {":ruby:", ":text:ruby:", "", ""};
        Bukkit.getPluginManager().callEvent(new SignChangeEvent(Bukkit.getWorld("world").getBlockAt(3, -60, 3), player("alice"), lines));
        assertEquals(ruby, lines[0]);
        assertEquals(ruby, lines[1]);
        // Checks that the sign's block entity gained this key once alice's glyphs were applied.
        assertTrue(new NBTTileEntity(Bukkit.getWorld("world").getBlockAt(3, -60, 3).getState()).hasKey("Paper.RemovedPrivateUnicode"));
        assertEquals(":ruby: gem", anvilName("bob", ":ruby: gem"));
        assertEquals(ruby + " gem", anvilName("alice", ":ruby: gem"));
    }

    /**
     * Builds a diamond result carrying the typed name, fires PrepareAnvilEvent on a freshly opened
     * anvil view, and returns the name the listeners left on the result. The inventory is closed
     * each time, so the next call opens its own view.
     */
    static String anvilName(String name, String typed) {
        Player p = player(name);
        ItemStack result = new ItemStack(Material.DIAMOND);
        ItemMeta meta = result.getItemMeta();
        meta.setDisplayName(typed);
        result.setItemMeta(meta);
        PrepareAnvilEvent e = new PrepareAnvilEvent(p.openInventory(Bukkit.createInventory(p, InventoryType.ANVIL, "Repair")), result);
        Bukkit.getPluginManager().callEvent(e);
        p.closeInventory();
        return e.getResult().getItemMeta().getDisplayName();
    }

    @Test
    void hudShowsOnlyToPlayersAllowedToSeeIt() {
        // Only bob loses the show node for text:money. Both players then report the pack as
        // loaded, so their permissions are the only difference between them.
        console("perm bob ia.user.hud.show.text:money false");
        console("pack alice loaded");
        console("pack bob loaded");
        String out = console("tick 10");
        // The (?s) flag lets .* cross lines, while [^\n]* keeps the glyph and " 100" on alice's
        // bossbar line.
        assertTrue(out.matches("(?s).*\\[bossbar alice\\][^\\n]*" + ruby + " 100.*"), out);
        assertTrue(out.contains("[bossbar bob]"), out);
        // Bob still gets a bossbar line, but without the money value on it.
        assertFalse(out.matches("(?s).*\\[bossbar bob\\][^\\n]* 100.*"), out);
    }

    @Test
    void scoreboardNumbersAreBlankedWhenTheSettingIsOn() {
        // Only the SCOREBOARD_SCORE packet listener does the blanking; no packet flows on the stand-in.
        assertFalse(hasScoreboardListener());
        dev.lone.itemsadder.Main.config.set("effects.hide-scoreboard-numbers", true);
        console("iareload");
        // Ten ticks in all run after the reload before the listener list is checked.
        console("tick 5");
        assertTrue(hasScoreboardListener());
        dev.lone.itemsadder.Main.config.set("effects.hide-scoreboard-numbers", false);
        // Turning the setting off again also leaves later tests without the listener.
        console("iareload");
        console("tick 5");
        assertFalse(hasScoreboardListener());
    }

    @Test
    void scoreSentWithTheSettingOnHasItsNumberBlanked() {
        dev.lone.itemsadder.Main.config.set("effects.hide-scoreboard-numbers", true);
        console("iareload");
        console("tick 5");
        PacketContainer score = new PacketContainer(PacketType.Play.Server.SCOREBOARD_SCORE);
        score.getStrings().write(0, "alice").write(1, "kills");
        score.getIntegers().write(0, 7);
        // The setting is turned off before the assertion, so a blank format at index 4 shows that
        // the packet was changed when it was sent.
        ProtocolLibrary.getProtocolManager().sendServerPacket(player("alice"), score);
        dev.lone.itemsadder.Main.config.set("effects.hide-scoreboard-numbers", false);
        console("iareload");
        console("tick 5");
        assertEquals(BlankFormat.a, score.getModifier().read(4));
    }

    static boolean hasScoreboardListener() {
        return ProtocolLibrary.getProtocolManager().getPacketListeners().stream().anyMatch(l -> l instanceof ScoreboardPacketAdapter);
    }

    @Test
    void imageWithItsOwnPermissionNodeAndChatImagePermission() {
        // The coin image has its own node, "coins", and with it both :text:coin: and :coin: become
        // the glyph.
        console("perm bob ia.user.image.use.coins true");
        assertTrue(console("chat bob pay :text:coin: :coin:").contains("<bob> pay " + coin + " " + coin));
        // Revoking the general chat-image node stops conversion even though alice still holds the
        // ruby node; the next command restores it for the other tests.
        console("perm alice ia.user.image.chat false");
        assertTrue(console("chat alice hi :ruby:").contains("<alice> hi :ruby:"));
        console("perm alice ia.user.image.chat true");
    }

    @Test
    void hudIsNotShownBeforeThePackIsLoaded() {
        // Carol never reports a loaded pack, so she gets no bossbar. She quits afterwards so she
        // does not affect other tests.
        console("join carol");
        assertFalse(console("tick 10").contains("[bossbar carol]"));
        console("quit carol");
    }

    @Test
    void badFontImagesAreSkipped() {
        FontManager fonts = ItemManager.getInstance().fontManager;
        // The broken image gets no font page, and the mana HUD keeps only its 2 valid frames.
        assertNull(fonts.pages.get("text:broken"));
        assertEquals(2, ((HudElement) ItemManager.getInstance().hudManager.components.get("text:mana")).frames.size());
    }

    @Test
    void chatTextEffectIsStrippedWithoutItsPermission() {
        // The static flag is on only for this test and is turned off again at its end.
        PluginConfig.chatTextEffectsEnabled = true;
        console("perm alice ia.user.text_effect.use.r true");
        assertTrue(console("chat alice <r shiny>").contains("<alice> <r shiny>"));
        // Without the r permission, bob's tag is removed and only its inner text is left.
        assertTrue(console("chat bob <r shiny>").contains("<bob> shiny"));
        PluginConfig.chatTextEffectsEnabled = false;
    }

    @Test
    void itemNameGetsItsImageAndTextEffect() {
        // Reads the raw JSON display name from the item's NBT, which must hold the ruby glyph and
        // a "Gem" part coloured #FFFFFE.
        String name = new NItem(ItemManager.getInstance().getItem("text:gem").toItemStack()).getCompound("display").getString("Name");
        assertTrue(name.contains(ruby) && name.contains("{\"color\":\"#FFFFFE\",\"text\":\"Gem\"}"), name);
    }
}
