package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Item events of the "actions" pack: the wand (right click: sound behind a permission and a command; block break:
 * durability; a two second cooldown for all its triggers), the apple (eat: sound and food) and the spark (a bad
 * particle). Each test has its own player, since cooldowns are kept per player.
 */
class ItemActionsTest extends ServerTest {
    private static final String SOUND = "] block.note_block.bell volume 0.5";

    @BeforeAll
    static void startServer() throws Exception {
        start("actions");
        console("setblock 3 -61 3 STONE");
    }

    /** The player joins as an operator and takes the items from the pack's menu, in this order. */
    private static Player join(String name, int... menuSlots) {
        console("join " + name);
        console("op " + name);
        console("as " + name + " ia actions");
        for (int slot : menuSlots)
            console("slot " + name + " " + slot);
        return Bukkit.getPlayer(name);
    }

    @Test
    void rightClickPlaysTheSoundAndRunsTheCommand() {
        join("ann", 0);
        String out = console("click ann right 3 -61 3 UP");
        assertTrue(out.contains("[sound ann" + SOUND), out);
        assertTrue(out.contains("[open ann] Categories"), out);
    }

    @Test
    void blockBreakDecrementsTheCustomDurability() {
        Player p = join("ben", 0);
        console("break ben 3 -61 3");
        console("setblock 3 -61 3 STONE");
        assertEquals(47, DurableItem.getCustomDurability(p.getInventory().getItemInMainHand()));
    }

    @Test
    void itemWearIsTakenFromTheCustomDurability() {
        Player p = join("fay", 0);
        PlayerItemDamageEvent e = new PlayerItemDamageEvent(p, p.getInventory().getItemInMainHand(), 2);
        Bukkit.getPluginManager().callEvent(e);
        assertTrue(e.isCancelled());
        assertEquals(48, DurableItem.getCustomDurability(p.getInventory().getItemInMainHand()));
    }

    @Test
    void eatingRunsTheEatActions() {
        Player p = join("cid", 1);
        p.setFoodLevel(10);
        String out = console("eat cid");
        assertTrue(out.contains("[sound cid] entity.player.burp"), out);
        assertEquals(14, p.getFoodLevel());
    }

    @Test
    void cooldownStopsTheNextUseUntilItEnds() throws InterruptedException {
        join("dan", 0);
        console("click dan right 3 -61 3 UP");
        String out = console("tick 5");
        assertTrue(out.contains("[title dan]   | §cPlease wait 00:0"), out);
        out = console("click dan right 3 -61 3 UP");
        assertFalse(out.contains(SOUND), out);
        // the cooldown covers every trigger of the item
        console("break dan 3 -61 3");
        console("setblock 3 -61 3 STONE");
        assertEquals(50, DurableItem.getCustomDurability(Bukkit.getPlayer("dan").getInventory().getItemInMainHand()));
        Thread.sleep(2100);
        assertTrue(console("click dan right 3 -61 3 UP").contains("[sound dan" + SOUND));
    }

    @Test
    void missingActionPermissionSkipsOnlyThatAction() {
        join("eve", 0);
        console("perm eve actions.wand.sound false");
        String out = console("click eve right 3 -61 3 UP");
        assertFalse(out.contains(SOUND), out);
        assertTrue(out.contains("[to eve] §cYou don't have permission: actions.wand.sound"), out);
        assertTrue(out.contains("[open eve] Categories"), out);
    }

    @Test
    void unknownParticleIsReportedAndDropped() {
        String out = console("iareload");
        assertTrue(out.contains("Unknown particle §eNOT_A_PARTICLE§c for action §eplay_particle§c of item §eactions:spark"), out);
        assertFalse(ItemManager.getInstance().getItem("actions:spark").actions.hasActions(TriggerType.INTERACT_RIGHT));
    }
}
