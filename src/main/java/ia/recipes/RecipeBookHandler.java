/*
 * Handles recipe-book click packets by filling crafting tables or furnaces from a per-player
 * CraftSession. handleRecipeClick rate-limits through one ClickRateTracker per player and cancels
 * the packet when the key names a known recipe. It then switches to the main thread, empties a
 * grid holding a different recipe back to the player, calls craftInTable or smeltInFurnace, and
 * relays the original auto-recipe packet where needed. Matching runs on a copied matrix inside a
 * RecipeCraftResult, and the session is flushed only when something matched. Subclasses implement
 * setup and provide the packet adapters that registerListeners registers.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.MinecraftKey;

import dev.lone.LoneLibs.data.WeakList;
import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import lonelibs.net.kyori.adventure.key.Key;
import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextColor;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class RecipeBookHandler implements ExtensionRegistry, Listener {
    public static String fakePrefix = "zzzfake_";

    protected final Main plugin;

    public final ItemManager registry;

    /**
     * Not assigned in this class; registerListeners and unregisterListeners hand them to ArrowUtil
     * as they stand.
     */
    protected PacketAdapter placeListener, craftListener, recipeListListener;
    /**
     * Static, so the open flag is shared by every handler instance; created in the static
     * initializer below.
     */
    static WeakList<Player> openPlayers;
    /**
     * Recipe key each player last clicked; isSelectedRecipe compares against it to tell a repeat
     * click, which tops up the grid, from a new recipe, which clears it first.
     */
    WeakHashMap<Player, String> selectedRecipes = new WeakHashMap<>();
    /**
     * Created lazily by checkClickRate and removed on inventory close, so each newly opened window
     * starts with fresh counts.
     */
    protected WeakHashMap<Player, ClickRateTracker> clickTrackers = new WeakHashMap<>();

    private CrafterRecipeHandler crafterHandler;
    private FurnaceRecipeHandler furnaceHandler;
    private LegacyRecipeHandler legacyHandler;

    /**
     * Emptied in unregisterListeners together with cachedRecipes.
     */
    public WeakHashMap<CraftingInventory, Object[]> recipeMemory
            = new WeakHashMap<>();
    protected HashMap<Object, Object> cachedRecipes = new HashMap<>();

    static {
        openPlayers = WeakList.create(Player.class);
    }

    public RecipeBookHandler() {
        plugin = Main.getInstance();
        registry = ItemManager.getInstance();
    }

    /**
     * Sends the no-permission chat line if configured, then defers sendRecipeResultItem by one
     * scheduler tick.
     */
    public static void sendRecipeToPlayer(Player p, RecipeBase recipe) {
        if (PluginConfig.showNoPermissionChatMessage)
            Log.send(
                    p,
                    Main.lang.get("no-craft-permission")
            );
        Scheduler.runLater(() -> sendRecipeResultItem(p, recipe), 1L);
    }

    /**
     * key is the recipe key taken from the packet. A rate-limit hit or a busy player stops here;
     * everything touching inventories runs later in the runSync block on the main thread.
     */
    protected void handleRecipeClick(PacketEvent e, PacketContainer container, String key) {
        Player p = e.getPlayer();
        if (checkClickRate(p, e)) return;
        if (ActivityListener.instance.isBusy(p)) {
            e.setCancelled(true);
            return;
        }

        RecipeBase recipe = ItemManager
                .getInstance()
                .recipeStore
                .findByKey(key);
        // Cancelled immediately on the packet thread so the server does not receive a click for a
        // recipe this plugin knows; unknown keys pass through untouched.
        if (recipe != null) e.setCancelled(true);

        // First boolean field of the packet, passed on as tryMax so the matchers keep adding full
        // sets until one falls short.
        boolean tryMax = container.getBooleans().read(0);
        Scheduler.runSync(() -> {
            // Reset first; the craft and smelt paths set the flag again from their own outcome.
            setRecipeOpen(p, false);
            Inventory inv = p.getOpenInventory().getTopInventory();
            if (recipe != null) {
                e.setCancelled(true);
                if (inv instanceof CraftingInventory) {
                    RecipeCraftResult result;
                    CraftingInventory cinv = (CraftingInventory) inv;
                    boolean craftingEmpty = isCraftingGridEmpty(cinv);
                    // New recipe on a non-empty grid: the matrix contents are snapshotted, the
                    // grid cleared and the items given back to the player before filling, so old
                    // items never mix into the new pattern. A repeat of the selected recipe fills
                    // the grid in place.
                    if (!isSelectedRecipe(p, key)) {
                        if (!craftingEmpty) {
                            ItemStack[] overflow = (ItemStack[]) ArrowUtil.copy(cinv.getMatrix());
                            cinv.clear();
                            ItemUtils.giveItems(p, overflow);
                            result = craftInTable(tryMax, p, recipe);
                        } else {
                            result = craftInTable(tryMax, p, recipe);
                            // Unlike the non-empty branch, this marks the recipe open whatever
                            // craftInTable returned.
                            setRecipeOpen(p, true);
                        }
                    } else {
                        result = craftInTable(tryMax, p, recipe);
                    }
                    // keepSelection is true only when at least one craft was added, so a null
                    // result or a zero-craft result sends the original packet back through
                    // relayAutoRecipe.
                    if (result == null || !result.keepSelection) relayAutoRecipe(e);
                    if (result != null) {
                        if (result.keepSelection) selectedRecipes.put(p, key);
                        // A cancelled result (an item in a slot the recipe leaves empty) relays
                        // the packet again and forgets the selection, so the next click counts as
                        // a new recipe and clears the grid.
                        if (result.cancelled) {
                            relayAutoRecipe(e);
                            clearSelectedRecipe(p);
                        }
                    }
                } else if (inv instanceof FurnaceInventory) {
                    FurnaceInventory fi = (FurnaceInventory) inv;
                    // The furnace counts as empty only when both the result and input slots are
                    // empty; the fuel slot is ignored. For a new recipe, a non-empty furnace
                    // returns its input stack to the player first.
                    boolean craftingEmpty = isFurnaceEmpty(fi);
                    if (!isSelectedRecipe(p, key)) {
                        if (!craftingEmpty) {
                            ItemStack stack = fi.getSmelting();
                            fi.setSmelting(null);
                            ItemUtils.giveItem(p, stack);
                            // Relays only when, after emptying the input, not even one full smelt
                            // was added.
                            if (!smeltInFurnace(tryMax, p, recipe)) relayAutoRecipe(e);
                        } else {
                            smeltInFurnace(tryMax, p, recipe);
                        }
                    } else {
                        smeltInFurnace(tryMax, p, recipe);
                    }
                    // Relays whenever the furnace started empty, whatever the smelt returned, and
                    // the key is recorded as selected on every furnace click.
                    if (craftingEmpty) relayAutoRecipe(e);
                    selectedRecipes.put(p, key);
                }
            }
        });
    }

    private boolean isSelectedRecipe(Player p, String key) {
        return selectedRecipes.containsKey(p)
                && selectedRecipes.get(p).equals(key);
    }

    /**
     * Looks the stored key up again in the recipe store and returns the recipe only if it is an
     * instance of the given class; a missing key, an unknown key or a wrong type all give null.
     */
    @Deprecated
    public RecipeBase getSelectedRecipeOf(Class key, Player p) {
        String selectedRecipeKey = selectedRecipes.get(p);
        if (selectedRecipeKey == null) return null;
        RecipeBase recipe = ItemManager
                .getInstance()
                .recipeStore
                .findByKey(selectedRecipeKey);
        return key.isInstance(recipe) ? recipe : null;
    }

    public void clearSelectedRecipe(Player p) {
        selectedRecipes.remove(p);
    }

    /**
     * Returns true when the click must be dropped. A player's first click only creates a tracker
     * and is recorded unchecked. Over the per-window limit the inventory is closed on the main
     * thread; a click within 70 ms of the last is cancelled with a throttled warning. Rejected
     * clicks never reach recordClick, so they neither move lastClick nor add to the count.
     */
    private boolean checkClickRate(Player p, PacketEvent e) {
        ClickRateTracker tracker = clickTrackers.get(p);
        if (tracker == null) {
            tracker = new ClickRateTracker(p);
            clickTrackers.put(p, tracker);
        } else {
            if (tracker.isOverRate()) {
                Scheduler.runSync(p::closeInventory);
                e.setCancelled(true);
                return true;
            } else if (tracker.isTooFast()) {
                e.setCancelled(true);
                tracker.warnSpam();
                return true;
            }
        }
        tracker.recordClick();
        return false;
    }

    /**
     * For a vanilla recipe, clears the open flag and sends an auto-recipe packet for its Keyed
     * key; then, if the popup is enabled, shows a renamed clone of the result item in a window.
     */
    public static void sendRecipeResultItem(Player player, RecipeBase recipe) {
        if (recipe.isVanilla()) {
            setRecipeOpen(player, false);
            sendAutoRecipe(player,
                    ((Keyed) recipe.getRecipe()).getKey()
            );
        }

        if (PluginConfig.showNoPermissionPopup) {
            // Cloned so renaming does not touch the stack returned by getStack.
            ItemStack resultItem = recipe.getStack().clone();

            Component displayName = ItemUtils.getDisplayComponent(resultItem);
            // Items without a display component fall back to a translatable component built from
            // the adapter's stack name.
            if (displayName == null)
                displayName = Component.translatable(
                        WindowFacade.getAdapter().getStackName(resultItem)
                );
            // Set explicitly because appended children inherit the parent's GUI font otherwise.
            displayName = displayName.font(Key.key("minecraft:default"));

            ItemUtils.setDisplayComponent(
                    resultItem,
                    Component.text("!A@")
                            .color(TextColor.color(0xFFFFFF))
                            .decoration(TextDecoration.ITALIC, false)
                            .font(Key.key("_iainternal:gui"))
                            .append(displayName)
            );

            // 0 for crafting-table recipes, 2 for any other type; passed unchanged to
            // showItemInWindow.
            int mode = 2;
            if (recipe instanceof CraftingRecipeWrapper) {
                mode = 0;
            }

            WindowFacade.showItemInWindow(player, resultItem, mode);
        }
    }

    /**
     * Returns null for no recipe, no permission (the result popup is shown instead) or a
     * non-crafting recipe. On a craft, the selection is kept, the recipe flagged open, the session
     * flushed and the new matrix written. A zero-craft match still flushes and writes back, but
     * only when the grid is not empty.
     */
    protected RecipeCraftResult craftInTable(boolean tryMax, Player p, RecipeBase recipe) {
        if (recipe == null) return null;
        if (!Permissions.canUseRecipe(p, recipe)) {
            sendRecipeResultItem(p, recipe);
            return null;
        }
        if (!(recipe instanceof CraftingRecipeWrapper)) {
            Log.warn("Unexpected Non-Crafting table recipe used in crafting table by " + p.getName() + ". Is this user hacking?");
            return null;
        }

        RecipeCraftResult result;
        // A new session per attempt; the matchers take items from its slots.
        CraftSession sess = new CraftSession(p);
        // The cast depends on handleRecipeClick having already checked that the top inventory is a
        // CraftingInventory.
        CraftingInventory cinv = (CraftingInventory) p.getOpenInventory().getTopInventory();
        {
            CraftingRecipeWrapper r = (CraftingRecipeWrapper) recipe;
            result = matchCraftingRecipe(r, tryMax, sess, cinv.getMatrix());
            if (result != null) {
                if (result.craftCount > 0) {
                    result.keepSelection = true;
                    setRecipeOpen(p, true);
                    sess.flush();
                    result.setMatrixTo(cinv);
                } else if (!cinv.isEmpty()) {
                    sess.flush();
                    // Guards cancelled results from createCancelled, whose matrix is null.
                    if (result.hasMatrix())
                        result.setMatrixTo(cinv);
                }
            }
        }
        return result;
    }

    /**
     * Applies the same permission and type checks as craftInTable, then fills furnace slot 0
     * through matchShapelessRecipe. Returns true only when at least one full smelt was added.
     */
    protected boolean smeltInFurnace(boolean tryMax, Player p, RecipeBase recipe) {
        if (recipe == null) return false;
        if (!Permissions.canUseRecipe(p, recipe)) {
            sendRecipeResultItem(p, recipe);
            return false;
        }
        FurnaceInventory fi = (FurnaceInventory) p.getOpenInventory().getTopInventory();
        if (!(recipe instanceof FurnaceRecipeWrapper)) {
            Log.warn("Unexpected Non-Cooking table recipe used in Furnace by " + p.getName() + ". Is this user hacking?");
            return false;
        }
        {
            RecipeCraftResult result;
            CraftSession sess = new CraftSession(p);
            FurnaceRecipeWrapper r = (FurnaceRecipeWrapper) recipe;
            // The single ingredient becomes a one-element requirement, so the shapeless matcher
            // fills slot 0 and nothing else.
            ItemStack[] required = {r.getIngredient().getItem()};

            result = matchShapelessRecipe(recipe, tryMax, sess,
                    new ItemStack[]{fi.getItem(0)},
                    required);

            // Never null here, because matchShapelessRecipe always builds a result.
            if (result.craftCount > 0) {
                setRecipeOpen(p, true);
                sess.flush();
                fi.setItem(0, result.matrix[0]);
                return true;
            } else if (result.matchedCount > 0) {
                setRecipeOpen(p, false);
                sess.flush();
                fi.setItem(0, result.matrix[0]);
            }
        }
        return false;
    }

    /**
     * The buildItems flag is true for grids under 9 slots, that is, the 2x2 grid. Returns a
     * cancelled result if any slot the recipe leaves empty holds an item. Returns null if any
     * filled slot is already at its cap, for example a slot holding 64 cobblestone. Otherwise
     * returns what the chosen matcher produces.
     */
    private RecipeCraftResult matchCraftingRecipe(CraftingRecipeWrapper r, boolean tryMax, CraftSession sess, ItemStack[] cmatrix) {
        ItemStack[] requiredArray = r.buildItems(cmatrix.length < 9);

        // Check for inputs on invalid slots
        for (int i = 0; i < requiredArray.length; i++)
            if (ItemUtils.isEmpty(requiredArray[i])
                    && !ItemUtils.isEmpty(cmatrix[i]))
                return RecipeCraftResult.createCancelled();

        // Give up if any input stack cannot take one more item
        for (ItemStack item :
                cmatrix)
            if (!ItemUtils.isEmpty(item)
                    && item.getAmount() + 1
                    > item.getType().getMaxStackSize())
                return null;

        // The matchShapelessRecipe branch matches requiredArray by position, so required[i] only
        // ever fills grid slot i.
        return r.isShapeless
                ? craftMaxStack(r, tryMax, sess, cmatrix)
                : matchShapelessRecipe(r, tryMax, sess, cmatrix, requiredArray);
    }

    /**
     * In each pass, every non-empty ingredient takes one item from the first unconsumed session
     * slot it matches. The item goes onto a matching grid stack with room under the material cap,
     * or else into an empty slot. The result starts from a copy of cmatrix.
     */
    private RecipeCraftResult craftMaxStack(CraftingRecipeWrapper r, boolean tryMax, CraftSession sess, ItemStack[] cmatrix) {
        RecipeCraftResult result = new RecipeCraftResult(cmatrix);
        do {
            result.matchedCount = 0;
            // One flag per grid index, marking slots changed during this pass; rebuilt every pass.
            final byte[] modified = new byte[cmatrix.length];
            for (ShapedIngredient u : (List<ShapedIngredient>) r.getIngredients()) {
                if (u.isEmpty()) continue;
                Material m = u.getItem().getType();
                boolean success = false;
                for (int i = 0; i < sess.size(); i++) {
                    CraftSlot slot = sess.getSlot(i);
                    if (slot == null) continue;
                    if (slot.consumed) continue;
                    if (!u.matches(slot.stack)) continue;
                    ItemStack[] matrix = result.matrix;
                    for (int j = 0; j < matrix.length; j++) {
                        if (ItemUtils.isEmpty(matrix[j])) continue;
                        if (!u.matches(matrix[j])) continue;
                        int newAmt = matrix[j].getAmount() + 1;
                        // Example: a matching stack already at 16 with a cap of 16 is skipped, and
                        // the item looks further on.
                        if (newAmt > m.getMaxStackSize()) continue;
                        slot.take(1);
                        matrix[j].setAmount(newAmt);
                        modified[j] = 1;
                        success = true;
                        break;
                    }
                    // found at least one slot that will consume this
                    if (success)
                        break;
                    // Reached only when no matching stack had room. While scanning for an empty
                    // slot, every earlier non-empty slot not changed in this pass is set to null.
                    for (int j = 0; j < matrix.length; j++) {
                        if (ItemUtils.isEmpty(matrix[j])) {
                            matrix[j] = slot.take(1);
                            modified[j] = 1;
                            success = true;
                            break;
                        } else if (modified[j] != 1 && !ItemUtils.isEmpty(matrix[j])) {
                            // clear slots not filled during this pass
                            matrix[j] = null;
                        }
                    }
                    if (success) break;
                }
                if (success) {
                    result.matchedCount++;
                }
            }

            // A pass is a craft only when every ingredient found an item; with tryMax the loop
            // repeats until a pass falls short or 64 crafts are reached.
            if (result.matchedCount == r.ingredientCount) {
                result.craftCount++;
            }
        } while (tryMax
                && result.matchedCount == r.ingredientCount
                && result.craftCount < 64);
        return result;
    }

    /**
     * In each pass, each non-empty required[i] takes one matching session item into result slot i.
     * A custom requirement matches only through CustomItem.matchesItem, and a plain one only a
     * non-custom item of the same material. A pass whose matchedCount equals ingredientCount adds
     * a craft.
     */
    private RecipeCraftResult matchShapelessRecipe(RecipeBase recipe, boolean tryMax, CraftSession sess, ItemStack[] cmatrix, ItemStack[] required) {
        // The smallest cap among required materials, starting at 64; ender pearls (16) alongside
        // cobblestone (64) give 16.
        int maxStack = 64;
        for (ItemStack item :
                required) {
            if (ItemUtils.isEmpty(item)) continue;
            if (item.getType().getMaxStackSize() < maxStack)
                maxStack = item.getType().getMaxStackSize();
        }
        RecipeCraftResult result = new RecipeCraftResult(cmatrix);
        do {
            result.matchedCount = 0;
            for (int i = 0; i < required.length; i++) {
                ItemStack stack = required[i];
                if (ItemUtils.isEmpty(stack)) continue;

                // Breaks the whole pass, not just this ingredient, so the pass falls short and the
                // loop ends.
                if (!result.canAddAt(i, maxStack)) {
                    break;
                }

                CustomItem customStack = (stack instanceof CustomItem) ? (CustomItem) stack : null;
                boolean matches;
                boolean customRequired = customStack != null;

                for (int j = 0; j < sess.size(); j++) {
                    CraftSlot slot = sess.getSlot(j);

                    if (slot == null) continue;
                    if (slot.consumed) continue;

                    matches = false;
                    if (customRequired) {
                        if (CustomItem.matchesItem(customStack, slot.stack))
                            matches = true;
                    } else if (stack.getType() == slot.getMaterial()
                            && !CustomItem.isCustomItem(slot.stack)) {
                        matches = true;
                    }
                    if (matches) {
                        result.matchedCount++;
                        ItemStack t = slot.take(1);
                        // An empty slot takes the item. A slot holding something the requirement
                        // rejects (other material, custom versus plain, or a different custom
                        // item) goes back to the player and is replaced. Otherwise the stack grows
                        // by one.
                        if (result.matrix[i] == null)
                            result.matrix[i] = t;
                        else if ((customRequired
                                || result.matrix[i].getType() != slot.getMaterial()
                                || CustomItem.isCustomItem(result.matrix[i]))
                                && (!customRequired
                                || !CustomItem.matchesItem(customStack, result.matrix[i]))) {
                            ItemUtils.giveItem(
                                    sess.getPlayer(),
                                    result.matrix[i]
                            );
                            result.matrix[i] = t;
                        } else {
                            ItemUtils.incrementAmount(result.matrix[i]);
                        }
                        break;
                    }
                }
            }

            // Unlike craftMaxStack there is no 64 cap; the loop ends once a pass matches fewer
            // than ingredientCount items, such as when the session runs out or canAddAt cuts a
            // pass short.
            if (result.matchedCount == recipe.ingredientCount)
                result.craftCount++;
        } while (tryMax
                && result.matchedCount == recipe.ingredientCount);
        return result;
    }

    /**
     * An inventory with no slots counts as empty; any non-empty slot in getContents makes the grid
     * non-empty.
     */
    protected boolean isCraftingGridEmpty(CraftingInventory inv) {
        if (inv.getContents().length == 0) return true;
        for (ItemStack item :
                inv.getContents())
            if (!ItemUtils.isEmpty(item))
                return false;
        return true;
    }

    /**
     * Ignores the fuel slot; only the result and input slots are checked.
     */
    protected boolean isFurnaceEmpty(FurnaceInventory inv) {
        return ItemUtils.isEmpty(inv.getResult())
                && ItemUtils.isEmpty(inv.getSmelting());
    }

    protected boolean isRecipeOpen(Player p) {
        return openPlayers.contains(p);
    }

    /**
     * Static so that the static sendRecipeResultItem can clear the flag.
     */
    protected static void setRecipeOpen(Player p, boolean open) {
        if (open) openPlayers.add(p);
        else openPlayers.remove(p);
    }

    public abstract void setup();

    /**
     * Registers the three packet adapters, then creates at most one block handler: crafter first,
     * then furnace or smoker, then either legacy option.
     */
    protected void registerListeners() {
        ArrowUtil.register(placeListener);
        ArrowUtil.register(recipeListListener);
        ArrowUtil.register(craftListener);

        if (PluginConfig.crafterHandlerEnabled) {
            crafterHandler = new CrafterRecipeHandler(plugin);
        } else if (PluginConfig.furnaceHandlerEnabled || PluginConfig.smokerHandlerEnabled) {
            furnaceHandler = new FurnaceRecipeHandler(plugin, this);
        } else if (PluginConfig.legacyHandlerEnabled || PluginConfig.legacyHandlerAltEnabled) {
            legacyHandler = new LegacyRecipeHandler(plugin, this);
        }
    }

    /**
     * Reverses registerListeners and also empties both caches; handlers that were never created
     * are passed to EventUtils.unregister as null.
     */
    public void unregisterListeners() {
        ArrowUtil.unregister(placeListener);
        ArrowUtil.unregister(craftListener);
        ArrowUtil.unregister(recipeListListener);
        EventUtils.unregister(crafterHandler);
        EventUtils.unregister(furnaceHandler);
        EventUtils.unregister(legacyHandler);
        recipeMemory.clear();
        cachedRecipes.clear();
        EventUtils.unregister(this);
    }

    /**
     * Rebuilds a server AUTO_RECIPE packet from the client packet's first int (the window id) and
     * its second field, and sends it back to the same player.
     */
    public static void relayAutoRecipe(PacketEvent e) {
        sendRecipePacket(
                e.getPlayer(),
                e.getPacket().getIntegers().read(0),
                e.getPacket().getModifier().read(1));
    }


    /**
     * Uses the player's current window id from the WindowFacade adapter and converts the Bukkit
     * key into a ProtocolLib MinecraftKey.
     */
    public static void sendAutoRecipe(Player player, NamespacedKey key) {
        PacketContainer recipeContainer =
                ProtocolLibrary
                        .getProtocolManager()
                        .createPacket(PacketType.Play.Server.AUTO_RECIPE);
        recipeContainer.getModifier().write(0, WindowFacade.getAdapter().getWindowId(player));
        recipeContainer.getMinecraftKeys().write(0, new MinecraftKey(
                key.getNamespace(),
                key.getKey()
        ));
        ArrowUtil.sendPacket(player, recipeContainer, false);
    }

    /**
     * Writes the window id and the raw second field unchanged; relayAutoRecipe depends on this.
     */
    public static void sendRecipePacket(Player player, int windowId, Object obj) {
        PacketContainer newPacket =
                ProtocolLibrary
                        .getProtocolManager()
                        .createPacket(PacketType.Play.Server.AUTO_RECIPE);
        newPacket.getModifier().write(0, windowId);
        newPacket.getModifier().write(1, obj);
        ArrowUtil.sendPacket(player, newPacket, false);
    }

    @Deprecated
    public static void sendAllRecipes(Player player) {
        sendRecipeList(
                player,
                ItemManager.getInstance().recipeStore
                        .getKnownRecipes());
    }

    /**
     * Only field 1 of the RECIPES packet is written; every other field keeps the value
     * createPacket gave it.
     */
    @Deprecated
    public static void sendRecipeList(Player player, List toSend) {
        PacketContainer newPacket =
                ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.RECIPES);
        newPacket.getModifier().write(1, toSend);
        ArrowUtil.sendPacket(player, newPacket, false);
    }

    /**
     * Closing any inventory forgets the selection and the click tracker, so the next grid opened
     * starts as a new recipe with a fresh count; the open flag is left as it is.
     */
    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.MONITOR
    )
    private void onInventoryClose(InventoryCloseEvent e) {
        selectedRecipes.remove((Player) e.getPlayer());
        clickTrackers.remove((Player) e.getPlayer());
    }

    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.MONITOR
    )
    private void onPlayerQuit(PlayerQuitEvent e) {
        recipeMemory.remove(e.getPlayer());
    }
}
