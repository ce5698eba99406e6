package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plug-in enables on the stand-in server and loads a content pack with an item, a block and a furniture. */
class PluginStartTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start("start");
    }

    @Test
    void enablesAndLoadsThePack() {
        assertTrue(Bukkit.getPluginManager().isPluginEnabled("CustomContent"));
        ItemManager manager = ItemManager.getInstance();
        assertEquals(3, manager.itemsByNamespacedId.size());
        assertTrue(manager.getItem("start:ruby_block") instanceof BlockItem);
        assertTrue(new java.io.File(dir, "plugins/CustomContent/output/generated.zip").isFile());
    }
}
