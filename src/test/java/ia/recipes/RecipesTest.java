/*
 * Checks recipe support on a server started with the "recipes" pack. It covers registration of
 * shaped, shapeless and furnace recipes with the server, crafting in a player's 2x2 grid gated by
 * per-recipe permissions, smelting with the recipe's cook time, and the iaconfig recipes commands
 * that edit recipes.yml. The helpers build items from either a namespaced id or a material name,
 * fill grids and furnaces, and reread the yaml file from disk on every call so edits made by
 * commands are seen. All tests share one server and one config, so edits made by one test persist
 * for tests that run after it.
 */
package ia.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_20_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Pack "recipes": a shaped, a shapeless and a furnace recipe of custom items, crafted and smelted on the server. */
class RecipesTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start("recipes");
    }

    static Map<NamespacedKey, Recipe> recipes() {
        // Casts to the server implementation to read every registered recipe, keyed by its
        // namespaced key.
        return ((CraftServer) Bukkit.getServer()).getRecipes();
    }

    static ItemStack item(String id) {
        // A colon marks a custom item id, whose stack is cloned before use. Anything else must be
        // an exact Material name, since valueOf throws on unknown names.
        return id.contains(":") ? ItemManager.getInstance().getItem(id).clone() : new ItemStack(Material.valueOf(id));
    }

    /** The player joins (with the recipe permissions given) and lays the items in the 2x2 grid; returns the grid. */
    static CraftingInventory grid(String name, String perm, String... items) {
        console("join " + name);
        // A null perm joins the player without any recipe permission. Otherwise only the
        // permission for the named recipe is granted.
        if (perm != null)
            console("perm " + name + " ia.user.recipe.recipes." + perm + " true");
        // The top inventory of a freshly joined player's open view is used as the 2x2 crafting
        // grid.
        CraftingInventory inv = (CraftingInventory) Bukkit.getPlayer(name).getOpenInventory().getTopInventory();
        // Null entries leave slots empty. For example, (null, ruby, null, STICK) puts the ruby top
        // right and the stick bottom right.
        inv.setMatrix(Arrays.stream(items).map(i -> i == null ? null : item(i)).toArray(ItemStack[]::new));
        return inv;
    }

    static Furnace furnace(int x, String input) {
        // The block is set through the console first, so the state read next is a furnace.
        console("setblock " + x + " -60 5 FURNACE");
        Furnace furnace = (Furnace) Bukkit.getWorld("world").getBlockAt(x, -60, 5).getState();
        furnace.getInventory().setSmelting(item(input));
        return furnace;
    }

    static YamlConfiguration yaml() {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/CustomContent/contents/recipes/configs/recipes.yml"));
    }

    @Test
    void registersTheRecipesWithTheServer() {
        assertTrue(recipes().get(NamespacedKey.fromString("recipes:ruby_sword")) instanceof ShapedRecipe);
        assertTrue(recipes().get(NamespacedKey.fromString("recipes:ruby_dust")) instanceof ShapelessRecipe);
        FurnaceRecipe smelt = (FurnaceRecipe) recipes().get(NamespacedKey.fromString("recipes:furnace_ruby"));
        // The cook time is 80 ticks, and the result resolves to the custom ruby rather than a
        // plain stack.
        assertEquals(80, smelt.getCookingTime());
        assertEquals("recipes:ruby", ItemManager.getInstance().getCustomItemQuiet(smelt.getResult()).getNamespacedID());
    }

    @Test
    void craftingGivesTheResultToAPlayerWithThePermission() {
        CraftingInventory inv = grid("bob", "ruby_sword", null, "recipes:ruby", null, "STICK");
        assertTrue(console("craft bob").contains("[craft bob] crafted DIAMOND_SWORD x1 id=recipes:ruby_sword"));
        // A successful craft consumes every ingredient, leaving each slot empty or at amount 0.
        assertTrue(Arrays.stream(inv.getMatrix()).allMatch(i -> i == null || i.getAmount() == 0));
    }

    @Test
    void craftingGivesNothingToAPlayerWithoutThePermission() {
        // The permission granted is for ruby_dust while the grid holds the sword layout, so the
        // craft must yield nothing and message the player.
        grid("carol", "ruby_dust", null, "recipes:ruby", null, "STICK");
        String out = console("craft carol");
        assertTrue(out.contains("[craft carol] no result"), out);
        assertTrue(out.contains("[to carol] ") && out.contains("permission to craft"), out);
        assertNull(Bukkit.getPlayer("carol").getItemOnCursor());
    }

    @Test
    void theFurnaceSmeltsWithTheRecipesCookTime() {
        Furnace furnace = furnace(5, "recipes:ruby_dust");
        assertTrue(console("smelt 5 -60 5").contains("cook time 80 ticks, result EMERALD x1 id=recipes:ruby"));
        // The furnace's own total cook time must also be set to the recipe's 80 ticks.
        assertEquals(80, furnace.getCookTimeTotal());
    }

    @Test
    void disableOfItemSetsEnabledFalseAfterConfirmation() {
        String command = "iaconfig recipes disableofitem recipes:ruby_dust";
        // The first run only asks for confirmation and writes nothing. The second run disables two
        // recipes: the crafting recipe that makes the dust and the cooking recipe that smelts it
        // into ruby.
        assertTrue(console(command).contains("command again to confirm"));
        assertFalse(yaml().contains("recipes.crafting_table.ruby_dust.enabled"));
        assertTrue(console(command).contains("Disabled §e2§a recipes"));
        // getBoolean defaults to true here, so a missing key would pass as enabled. Reading false
        // proves the key was written as false.
        assertFalse(yaml().getBoolean("recipes.crafting_table.ruby_dust.enabled", true));
        assertFalse(yaml().getBoolean("recipes.cooking.ruby.enabled", true));
    }

    @Test
    void deleteOfItemRemovesTheRecipeAfterConfirmation() {
        String command = "iaconfig recipes deleteofitem recipes:ruby_sword";
        // The first call only asks for confirmation, and the file keeps the recipe until the
        // second call.
        console(command);
        assertTrue(yaml().contains("recipes.crafting_table.ruby_sword"));
        assertTrue(console(command).contains("Deleted §e1§a recipes"));
        assertFalse(yaml().contains("recipes.crafting_table.ruby_sword"));
        // Only the sword's crafting recipe is deleted, and the cooking recipe stays.
        assertTrue(yaml().contains("recipes.cooking.ruby"));
    }

    @Test
    void aRecipeWithAnUnknownResultIsSkippedAndTheNextOnesStillLoad() {
        // The pack's broken recipe names an unknown result, so it is absent while the other
        // recipes are still registered.
        assertNull(recipes().get(NamespacedKey.fromString("recipes:broken")));
        assertTrue(recipes().containsKey(NamespacedKey.fromString("recipes:ruby_sword")));
    }

    @Test
    void aShapelessRecipeTakesItsIngredientAnywhere() {
        // The ruby sits bottom left, a different slot from the sword layout, and the recipe still
        // yields two dust.
        grid("dave", "ruby_dust", null, null, "recipes:ruby", null);
        assertTrue(console("craft dave").contains("crafted PAPER x2 id=recipes:ruby_dust"));
    }

    @Test
    void aCustomItemIsNotSmeltedByAVanillaRecipeOfItsMaterial() {
        // A plain furnace recipe turns any emerald into a diamond. The custom ruby, an emerald
        // stack, must still smelt by its own recipe and stay a ruby.
        Bukkit.addRecipe(new FurnaceRecipe(NamespacedKey.fromString("test:emerald"), new ItemStack(Material.DIAMOND),
                new RecipeChoice.MaterialChoice(Material.EMERALD), 0, 200));
        furnace(7, "recipes:ruby");
        assertTrue(console("smelt 7 -60 5").contains("result EMERALD x1 id=recipes:ruby"));
    }

    @Test
    void recipeCommandsReportBadIdsMissingRecipesAndPermissions() {
        assertTrue(console("iaconfig recipes disableofitem ruby").contains("Specify the complete identifier"));
        assertTrue(console("iaconfig recipes disableofitem recipes:nope").contains("Can't find item recipes:nope"));
        console("iaconfig recipes deleteofitem recipes:pebble");
        // Running the command twice ensures the second call has nothing left to act on, so it must
        // report that no operation was done.
        assertTrue(console("iaconfig recipes deleteofitem recipes:pebble").contains("No operation done for item"));
        console("join erin");
        // The same command run as a freshly joined player without op must be refused.
        assertTrue(console("as erin iaconfig recipes deleteofitem recipes:ruby").contains("You don't have permission"));
    }
}
