/*
 * Drives furniture, vehicles, trade machines, hats, guns and bows through console commands on a
 * server started with the "furniture" pack, then checks the world state and output the plugin
 * leaves behind. Each test joins its own player holding one custom item. Each test that places
 * something uses its own x column on the y -60 row, so the shownAt lookup cannot find furniture
 * left by another test. Placed furniture is found as an armor stand whose helmet is a custom item,
 * and both shownAt and arrows scan every entity in the world on each call.
 */
package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Furniture, seats, vehicles, trade machines, hats, guns and bows of the "furniture" pack, driven from the console. */
class FurnitureTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start("furniture");
    }

    /** A new operator (or, without op, a plain player) holding the custom item. */
    static Player player(String name, boolean op, String item) {
        console("join " + name);
        // Operator status is granted only when op is true, so the permission tests start from a
        // player without it.
        if (op) console("op " + name);
        Player p = Bukkit.getPlayer(name);
        // The stack replaces whatever is in the main hand, and placing then consumes from it.
        p.getInventory().setItemInMainHand(ItemManager.getInstance().createItemStack(item));
        return p;
    }

    /** The custom item shown by the entity standing on the block, or null. */
    static String shownAt(int x) {
        // Only the first armor stand in that block column whose helmet is a custom item counts. Y
        // and z are ignored, which is why each test needs its own x.
        for (Entity e : Bukkit.getWorld("world").getEntities())
            if (e instanceof ArmorStand a && e.getLocation().getBlockX() == x && CustomItem.isCustomItem(a.getHelmet()))
                return ItemManager.getInstance().getCustomItemQuiet(a.getHelmet()).getNamespacedID();
        return null;
    }

    static long arrows() {
        // Counts arrows across the whole world, so the gun test compares against a count taken
        // before firing rather than against zero.
        return Bukkit.getWorld("world").getEntities().stream().filter(e -> e instanceof Arrow).count();
    }

    @Test
    void placesAndSitsOnFurniture() {
        Player p = player("alex", true, "furniture:stool");
        console("place alex 2 -60 0");
        assertEquals("furniture:stool", shownAt(2));
        // Placing consumes the single held item, leaving an amount of 0.
        assertEquals(0, p.getInventory().getItemInMainHand().getAmount());
        console("tick 3");
        // The click aims at the centre of the placed block (2.5, 0.5) so that it lands on the
        // stand.
        assertTrue(console("entity alex right 2.5 -60 0.5").contains("right-clicks ARMOR_STAND"));
        assertTrue(SeatManager.getInstance().isSeated(p));
        assertTrue(p.getVehicle() instanceof ArmorStand);
    }

    @Test
    void placesAndMountsVehicle() {
        Player p = player("carl", true, "furniture:cart");
        console("place carl 5 -60 0");
        assertEquals(0, p.getInventory().getItemInMainHand().getAmount());
        console("tick 3");
        assertEquals("furniture:cart", shownAt(5));
        console("entity carl right 5.5 -60 0.5");
        // A mounted vehicle is recorded as onIAVehicle metadata on the player, unlike chairs,
        // which are tracked by the seat manager.
        assertTrue(p.hasMetadata("onIAVehicle"));
        assertTrue(p.getVehicle() instanceof ArmorStand);
    }

    @Test
    void opensTradeMachine() {
        player("dan", true, "furniture:shop");
        console("place dan 8 -60 0");
        // The interaction output must report the trade machine's menu with its single trade.
        assertTrue(console("entity dan right 8.5 -60 0.5").contains("[open dan] Shop: 1 trades"));
    }

    @Test
    void putsOnHat() {
        player("erin", true, "furniture:top_hat");
        console("click erin right");
        // Slot 39 of a player inventory is the helmet slot, so the right click must have moved the
        // hat onto the head.
        assertTrue(console("inv erin").contains("39: PAPER x1 id=furniture:top_hat"));
    }

    @Test
    void firesGunOnlyWithAmmo() {
        Player p = player("finn", true, "furniture:pistol");
        long before = arrows();
        console("click finn right");
        // Without ammo the click fires nothing. With a ruby in the off hand, the same click adds
        // exactly one arrow.
        assertEquals(before, arrows());
        p.getInventory().setItemInOffHand(ItemManager.getInstance().createItemStack("furniture:ruby"));
        console("click finn right");
        assertEquals(before + 1, arrows());
    }

    @Test
    void bowMarksItsArrows() {
        Player p = player("gus", true, "furniture:longbow");
        Arrow arrow = p.launchProjectile(Arrow.class);
        // The shoot event is fired by hand, with the bow in the main hand, so the plugin's handler
        // tags the arrow with damage metadata and fire ticks.
        Bukkit.getPluginManager().callEvent(new EntityShootBowEvent(p, p.getInventory().getItemInMainHand(), arrow));
        assertEquals(3, arrow.getMetadata("IAArrowDamage").get(0).asInt());
        assertEquals(100, arrow.getFireTicks());
    }

    @Test
    void furnitureNeedsPlacePermission() {
        player("bob", false, "furniture:stool");
        console("place bob 14 -60 0");
        // Without op or the place permission nothing appears. After the permission is granted, 20
        // ticks run before the retry succeeds.
        assertNull(shownAt(14));
        console("perm bob ia.user.furniture.place.stool true");
        console("tick 20");
        console("place bob 14 -60 0");
        assertEquals("furniture:stool", shownAt(14));
    }

    @Test
    void breaksFurnitureAndDropsIt() {
        player("ivy", true, "furniture:stool");
        console("place ivy 17 -60 0");
        assertTrue(console("entity ivy left 17.5 -60 0.5").contains("hits ARMOR_STAND"));
        assertNull(shownAt(17));
        // The broken stool must drop as an item entity in the same column that carries the stool's
        // custom id.
        assertTrue(Bukkit.getWorld("world").getEntities().stream().anyMatch(e -> e instanceof Item i
                && e.getLocation().getBlockX() == 17 && "furniture:stool".equals(CustomItem.getNamespacedIdOf(i.getItemStack()))));
    }

    @Test
    void furnitureNeedsBreakPermission() {
        player("jay", false, "furniture:stool");
        console("perm jay ia.user.furniture.place.stool true");
        console("place jay 20 -60 0");
        // Without break permission, the hit only sends the player a message and the stool stays in
        // place.
        assertTrue(console("entity jay left 20.5 -60 0.5").contains("[to jay]"));
        assertEquals("furniture:stool", shownAt(20));
    }

    @Test
    void emptyTankCannotBeMounted() {
        Player p = player("hal", true, "furniture:empty_cart");
        console("place hal 11 -60 0");
        console("tick 3");
        console("entity hal right 11.5 -60 0.5");
        // The empty cart is placed like any vehicle, but clicking it must leave the player without
        // a vehicle.
        assertNull(p.getVehicle());
    }
}
