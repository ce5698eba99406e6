// Stand-in for CraftBukkit's org.bukkit.craftbukkit.Main: starts the stand-in server and runs its console actions.
package org.bukkit.craftbukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.network.protocol.game.PacketPlayInBlockDig;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.network.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.plugins.LoneLibsPlugin;
import org.bukkit.craftbukkit.plugins.ProtocolLibPlugin;
import org.bukkit.craftbukkit.v1_20_R3.CraftServer;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_20_R3.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryCrafting;
import org.bukkit.craftbukkit.v1_20_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent.Status;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmokingRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.SimplePluginManager;

/**
 * From the command line it starts in the working directory, ticks 20 times a second and reads one action a line
 * from standard input. In-process (tests of the plug-in) {@link #start}, {@link #console} and {@link #stop} drive
 * it, and ticks advance only by the tick action. Everything the server does runs on its one main thread.
 */
public final class Main {
    private static final Map<String, Status> PACK = Map.of("accepted", Status.ACCEPTED, "declined", Status.DECLINED,
            "loaded", Status.SUCCESSFULLY_LOADED, "failed", Status.FAILED_DOWNLOAD);
    private static final ByteArrayOutputStream CAPTURED = new ByteArrayOutputStream();
    private static volatile boolean capturing;
    private static PrintStream stdout;
    private static ScheduledExecutorService thread;
    private static CraftServer server;
    private static SimplePluginManager plugins;
    private static CraftScheduler scheduler;
    private static CraftWorld world;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // The command-line arguments are ignored and the folder is always the working directory,
        // unlike CraftBukkit's Main, which parses its server options from them.
        start(new File("."));
        thread.scheduleAtFixedRate(scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; server != null && server.isRunning() && (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                console(line);
            }
        }
        stop();
        System.exit(0);
    }

    /** Starts the server in the folder: world "world", the built-in plug-ins, then plugins/*.jar and the class path's. */
    public static synchronized void start(File dir) {
        if (server != null) {
            throw new IllegalStateException("The server is already running");
        }
        stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                stdout.write(b, off, len);
                if (capturing) {
                    CAPTURED.write(b, off, len);
                }
            }

            @Override
            public void flush() {
                stdout.flush();
            }
        }, true, UTF_8));
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String name = r.getLoggerName() == null || r.getLoggerName().isEmpty()
                        || r.getLoggerName().equals("Minecraft") ? "" : "[" + r.getLoggerName() + "] ";
                System.out.println("[" + r.getLevel() + "] " + name + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) {
                    r.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        thread = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "Server thread");
            t.setDaemon(true);
            return t;
        });
        call(() -> {
            scheduler = new CraftScheduler();
            plugins = new SimplePluginManager();
            server = new CraftServer(dir, plugins, scheduler, new CraftConsoleCommandSender());
            Bukkit.setServer(server);
            world = new CraftWorld("world", new File(dir, "world"), new WorldServer());
            server.addWorld(world);
            File properties = new File(dir, "server.properties");
            try {
                if (!properties.exists()) {
                    java.nio.file.Files.writeString(properties.toPath(), "resource-pack=\n");
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            File pluginsDir = new File(dir, "plugins");
            pluginsDir.mkdirs();
            plugins.addPlugin(ProtocolLibPlugin.class, "ProtocolLib", "5.3.0", pluginsDir);
            plugins.addPlugin(LoneLibsPlugin.class, "LoneLibs", "1.0.22", pluginsDir); // the library release whose relocated classes the stand-ins hold
            plugins.loadPlugins(pluginsDir);
            plugins.enablePlugins();
            System.out.println("Done: one action a line (join, quit, as, op, perm, hold, click, place, break, eat, entity, setblock,"
                    + " chat, slot, close, craft, smelt, inv, pack, tick, stop) or a plug-in command");
        });
        settle();
    }

    /** Runs one console line, then the due tasks (and waits for the async ones); returns what it printed. */
    public static synchronized String console(String line) {
        CAPTURED.reset();
        capturing = true;
        try {
            if (line.trim().equalsIgnoreCase("stop")) {
                stop();
            } else {
                call(() -> action(line.trim()));
                settle();
            }
        } finally {
            capturing = false;
        }
        return CAPTURED.toString(UTF_8);
    }

    /** Disables the plug-ins (reverse order), stops the tasks and the main thread. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        call(() -> {
            System.out.println("Stopping the server");
            plugins.disablePlugins();
            scheduler.shutdown();
            server.shutdown();
            Bukkit.setServer(null);
        });
        thread.shutdownNow();
        server = null;
        System.setOut(stdout);
    }

    /** Runs the due tasks, and again after the async ones started have finished. */
    private static void settle() {
        call(scheduler::runDue);
        for (int i = 0; i < 100 && scheduler.awaitAsync(); i++) {
            call(scheduler::runDue);
        }
    }

    private static void call(Runnable r) {
        try {
            thread.submit(r).get();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace(System.out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void action(String line) {
        String[] a = line.split("\\s+");
        try {
            switch (a[0].toLowerCase()) {
                case "join" -> join(a[1]);
                case "quit" -> quit(player(a[1]));
                case "as" -> command(player(a[1]), line.split("\\s+", 3)[2]);
                case "op" -> {
                    player(a[1]).setOp(true);
                    System.out.println("Made " + a[1] + " a server operator");
                }
                case "perm" -> player(a[1]).setPermission(a[2], Boolean.parseBoolean(a[3]));
                case "hold" -> player(a[1]).getInventory().setItemInMainHand(
                        new ItemStack(material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                case "click" -> interact(player(a[1]), a[2].equalsIgnoreCase("right"), a.length > 5 ? block(a, 3) : null,
                        a.length > 6 ? face(a[6]) : BlockFace.UP);
                case "place" -> place(player(a[1]), block(a, 2), a.length > 5 ? face(a[5]) : BlockFace.UP);
                case "break" -> breakBlock(player(a[1]), block(a, 2));
                case "eat" -> eat(player(a[1]));
                case "setblock" -> block(a, 1).setType(material(a[4]));
                case "chat" -> chat(player(a[1]), line.split("\\s+", 3)[2]);
                case "slot" -> slot(player(a[1]), Integer.parseInt(a[2]));
                case "close" -> player(a[1]).closeInventory();
                case "craft" -> craft(player(a[1]));
                case "smelt" -> smelt(block(a, 1));
                case "inv" -> inv(player(a[1]));
                case "entity" -> entity(player(a[1]), a[2].equalsIgnoreCase("right"), new Location(world,
                        Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
                case "pack" -> {
                    Status status = PACK.get(a[2].toLowerCase());
                    if (status == null) {
                        throw new IllegalArgumentException("pack status is accepted, declined, loaded or failed");
                    }
                    plugins.callEvent(new PlayerResourcePackStatusEvent(player(a[1]), status));
                }
                case "tick" -> {
                    for (long i = a.length > 1 ? Long.parseLong(a[1]) : 1; i > 0; i--) {
                        scheduler.tick();
                    }
                }
                default -> command(server.getConsoleSender(), line);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Error: missing arguments in '" + line + "'");
        } catch (RuntimeException e) {
            System.out.println("Error: " + (e instanceof IllegalArgumentException ? e.getMessage() : e));
        }
    }

    private static CraftPlayer player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return (CraftPlayer) p;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) {
            throw new IllegalArgumentException("unknown material " + name);
        }
        return m;
    }

    private static Block block(String[] a, int i) {
        return world.getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static BlockFace face(String name) {
        return BlockFace.valueOf(name.toUpperCase());
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }

    /** A player's command: PlayerCommandPreprocessEvent first; the console's goes straight to the commands. */
    private static void command(CommandSender sender, String text) {
        text = text.startsWith("/") ? text.substring(1) : text;
        if (sender instanceof Player p) {
            PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, "/" + text);
            plugins.callEvent(e);
            if (e.isCancelled()) {
                return;
            }
            text = e.getMessage().substring(1);
        }
        server.dispatchCommand(sender, text);
    }

    /** The player (offline-mode UUID) appears at the world's spawn on the ground. */
    private static void join(String name) {
        if (server.getPlayer(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        EntityPlayer handle = new EntityPlayer();
        handle.b = handle.c = new PlayerConnection();
        handle.c.player = name;
        CraftPlayer p = new CraftPlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)),
                new Location(world, 0.5, -60, 0.5), handle);
        server.addPlayer(p);
        world.addEntity(p);
        plugins.callEvent(new PlayerJoinEvent(p));
        // Only this fixed text is printed; the server broadcasts the event's join message instead,
        // so a join message that a listener sets or clears has no effect here.
        System.out.println(name + " joined the game");
    }

    /** The player leaves (also on a kick). */
    public static void quit(CraftPlayer p) {
        p.closeInventory();
        plugins.callEvent(new PlayerQuitEvent(p));
        server.removePlayer(p);
        world.removeEntity(p);
        p.setOnline(false);
        // Only this fixed text is printed; the server broadcasts the event's quit message instead,
        // so a quit message that a listener changes has no effect here.
        System.out.println(p.getName() + " left the game");
    }

    /** PlayerInteractEvent with the main-hand item, on the block's face or in the air. */
    private static PlayerInteractEvent interact(CraftPlayer p, boolean right, Block block, BlockFace face) {
        ItemStack item = p.getInventory().getItemInMainHand();
        Action action = block == null ? right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR
                : right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
        PlayerInteractEvent e = new PlayerInteractEvent(p, action, empty(item) ? null : item, block,
                block == null ? null : face);
        plugins.callEvent(e);
        return e;
    }

    /**
     * A right click on the block the face looks away from; when the item is still usable and is a block,
     * it is set and BlockPlaceEvent fired: cancelled, the old block comes back, else one item is used up.
     */
    private static void place(CraftPlayer p, Block placed, BlockFace face) {
        Block against = placed.getRelative(face.getOppositeFace());
        PlayerInteractEvent click = interact(p, true, against, face);
        ItemStack item = click.getItem();
        if (item == null || !item.getType().isBlock() || click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        BlockState replaced = placed.getState();
        placed.setType(item.getType());
        BlockPlaceEvent e = new BlockPlaceEvent(placed, replaced, against, item, p, true);
        plugins.callEvent(e);
        if (e.isCancelled()) {
            replaced.update(true, false);
        } else if (p.getGameMode() != GameMode.CREATIVE) {
            item.setAmount(item.getAmount() - 1);
            p.getInventory().setItemInMainHand(item);
        }
    }

    /**
     * A left click, then BlockBreakEvent; unless cancelled the block goes and, outside creative, drops its items.
     * Outside creative the client's dig packets (start, then stop) come first, as for a block dug over time.
     */
    private static void breakBlock(CraftPlayer p, Block block) {
        boolean dig = p.getGameMode() != GameMode.CREATIVE;
        if (dig) {
            dig(p, block, PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK);
        }
        if (interact(p, false, block, BlockFace.UP).isCancelled()) {
            return;
        }
        if (dig) {
            dig(p, block, PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK);
        }
        BlockBreakEvent e = new BlockBreakEvent(block, p);
        plugins.callEvent(e);
        if (e.isCancelled()) {
            return;
        }
        BlockState state = block.getState();
        Collection<ItemStack> drops = p.getGameMode() == GameMode.CREATIVE ? List.of()
                : block.getDrops(p.getInventory().getItemInMainHand());
        // The block is simply set to air: the held tool takes no durability damage and no
        // experience drops, unlike on the server.
        block.setType(Material.AIR);
        List<Item> items = new ArrayList<>();
        for (ItemStack drop : drops) {
            CraftItem item = (CraftItem) CraftEntity.create(Item.class, block.getLocation().add(0.5, 0.5, 0.5));
            item.setItemStack(drop);
            items.add(item);
        }
        if (!items.isEmpty()) {
            BlockDropItemEvent de = new BlockDropItemEvent(block, state, items);
            plugins.callEvent(de);
            if (!de.isCancelled()) {
                de.getItems().forEach(i -> world.addEntity((CraftEntity) i));
            }
        }
    }

    /** A dig packet from the player's client, through ProtocolLib's receiving listeners. */
    private static void dig(CraftPlayer p, Block b, PacketPlayInBlockDig.EnumPlayerDigType action) {
        ProtocolLibrary.getProtocolManager().receiveClientPacket(p, PacketContainer.fromPacket(new PacketPlayInBlockDig(action,
                new BlockPosition(b.getX(), b.getY(), b.getZ()), EnumDirection.b, 0)));
    }

    /** The player finishes eating the main-hand item: PlayerItemConsumeEvent, unless cancelled one is used up. */
    private static void eat(CraftPlayer p) {
        ItemStack item = p.getInventory().getItemInMainHand();
        // Only the originally held item is decremented. The server would consume an item that a
        // listener put on the event with setItem, and it would also apply the food's effects; this
        // code does neither.
        PlayerItemConsumeEvent e = new PlayerItemConsumeEvent(p, item);
        plugins.callEvent(e);
        if (!e.isCancelled() && p.getGameMode() != GameMode.CREATIVE) {
            item.setAmount(item.getAmount() - 1);
            p.getInventory().setItemInMainHand(item);
        }
    }

    private static void chat(CraftPlayer p, String text) {
        // The event is flagged async but is fired on the server thread. Its format and recipient
        // set are ignored: the line always shows the display name and the message. The server
        // instead formats the line with the event's format and sends it only to the event's
        // recipients.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(true, p, text);
        plugins.callEvent(e);
        if (!e.isCancelled()) {
            System.out.println("<" + p.getDisplayName() + "> " + e.getMessage());
        }
    }

    /** A right click (PlayerInteractAtEntityEvent) or a hit (EntityDamageByEntityEvent) on the entity nearest the point. */
    private static void entity(CraftPlayer p, boolean right, Location at) {
        org.bukkit.entity.Entity target = world.getEntities().stream().filter(e -> !(e instanceof Player))
                .min(java.util.Comparator.comparingDouble(e -> e.getLocation().distanceSquared(at)))
                .orElseThrow(() -> new IllegalArgumentException("no entity"));
        System.out.println(p.getName() + (right ? " right-clicks " : " hits ") + target.getType());
        // Only the event is fired. Its cancelled state and damage amount are never read, so no
        // damage is dealt and no interaction follows, unlike on the server.
        plugins.callEvent(right ? new org.bukkit.event.player.PlayerInteractAtEntityEvent(p, target, new org.bukkit.util.Vector(),
                org.bukkit.inventory.EquipmentSlot.HAND) : new org.bukkit.event.entity.EntityDamageByEntityEvent(p, target,
                org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
    }

    /** A left click on a raw slot of the open view: unless cancelled, the slot and the cursor swap. */
    private static void slot(CraftPlayer p, int raw) {
        InventoryView view = p.getOpenInventory();
        Inventory clicked = view.getInventory(raw);
        ItemStack current = view.getItem(raw);
        ItemStack cursor = p.getItemOnCursor();
        InventoryAction action = empty(current) ? empty(cursor) ? InventoryAction.NOTHING : InventoryAction.PLACE_ALL
                : empty(cursor) ? InventoryAction.PICKUP_ALL : InventoryAction.SWAP_WITH_CURSOR;
        InventoryClickEvent e = new InventoryClickEvent(view, clicked, view.getSlotType(raw), raw,
                clicked == null ? -1 : view.convertSlot(raw), ClickType.LEFT, action, -1, current, cursor);
        plugins.callEvent(e);
        if (!e.isCancelled() && clicked != null) {
            view.setItem(raw, e.getCursor());
            p.setItemOnCursor(empty(e.getCurrentItem()) ? null : e.getCurrentItem());
        }
    }

    /**
     * The first recipe that takes the open crafting grid sets its result (PrepareItemCraftEvent); then a click on the
     * result (an InventoryClickEvent, as the server's CraftItemEvent is): unless cancelled the result goes to the
     * cursor and one of each grid item is used up.
     */
    private static void craft(CraftPlayer p) {
        if (!(p.getOpenInventory().getTopInventory() instanceof CraftInventoryCrafting inv)) {
            throw new IllegalArgumentException(p.getName() + " has no crafting grid open");
        }
        ItemStack[] grid = inv.getMatrix();
        Recipe recipe = server.getRecipes().values().stream().filter(r -> matches(r, grid)).findFirst().orElse(null);
        inv.setRecipe(recipe);
        inv.setResult(recipe == null ? null : recipe.getResult());
        plugins.callEvent(new PrepareItemCraftEvent(p.getOpenInventory()));
        boolean result = !empty(inv.getResult());
        if (result) {
            slot(p, 0);
        }
        boolean crafted = result && empty(inv.getResult());
        if (crafted) {
            for (ItemStack item : grid) {
                if (!empty(item)) {
                    item.setAmount(item.getAmount() - 1);
                }
            }
            inv.setMatrix(grid);
        }
        System.out.println("[craft " + p.getName() + "] " + (recipe == null ? "no recipe matches"
                : !result ? "no result" : crafted ? "crafted " + describe(p.getItemOnCursor()) : "cancelled"));
    }

    /** Whether a shaped (at any place in the grid, empty rows and columns left out) or shapeless recipe takes the grid. */
    private static boolean matches(Recipe recipe, ItemStack[] grid) {
        int n = (int) Math.sqrt(grid.length);
        if (recipe instanceof ShapelessRecipe r) {
            List<ItemStack> left = new ArrayList<>();
            for (ItemStack item : grid) {
                if (!empty(item)) {
                    left.add(item);
                }
            }
            for (RecipeChoice c : r.getChoiceList()) {
                if (!left.remove(left.stream().filter(c).findFirst().orElse(null))) {
                    return false;
                }
            }
            return left.isEmpty();
        }
        if (recipe instanceof ShapedRecipe r) {
            String[] s = r.getShape();
            for (int dy = -2; dy < n; dy++) {
                for (int dx = -2; dx < n; dx++) {
                    int used = 0;
                    boolean fits = true;
                    for (int i = 0; i < grid.length && fits; i++) {
                        int y = i / n - dy, x = i % n - dx;
                        char c = y >= 0 && y < s.length && x >= 0 && x < s[y].length() ? s[y].charAt(x) : ' ';
                        used += c == ' ' ? 0 : 1;
                        fits = c == ' ' ? empty(grid[i]) : r.getChoiceMap().get(c).test(grid[i]);
                    }
                    if (fits && used == String.join("", s).replace(" ", "").length()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The furnace smelts one item of its input by the first recipe of its kind that takes it: FurnaceStartSmeltEvent
     * with the recipe's cook time, kept as the furnace's total cook time; then, without waiting the ticks,
     * FurnaceSmeltEvent: unless cancelled one input is used up and the result added to the result slot.
     */
    private static void smelt(Block block) {
        if (!(block.getState() instanceof CraftFurnace furnace)) {
            throw new IllegalArgumentException("no furnace at " + block.getX() + " " + block.getY() + " " + block.getZ());
        }
        FurnaceInventory inv = furnace.getInventory();
        ItemStack source = inv.getSmelting();
        Class<?> kind = switch (block.getType()) {
            case BLAST_FURNACE -> BlastingRecipe.class;
            case SMOKER -> SmokingRecipe.class;
            default -> FurnaceRecipe.class;
        };
        CookingRecipe<?> recipe = (CookingRecipe<?>) server.getRecipes().values().stream().filter(r -> kind.isInstance(r)
                && ((CookingRecipe<?>) r).getInputChoice().test(source)).findFirst().orElse(null);
        if (empty(source) || recipe == null) {
            System.out.println("[furnace] nothing to smelt");
            return;
        }
        FurnaceStartSmeltEvent start = new FurnaceStartSmeltEvent(block, source, recipe.getCookingTime());
        plugins.callEvent(start);
        furnace.setCookTimeTotal(start.getTotalCookTime());
        FurnaceSmeltEvent e = new FurnaceSmeltEvent(block, source, recipe.getResult());
        plugins.callEvent(e);
        if (!e.isCancelled()) {
            ItemStack result = inv.getResult();
            if (empty(result)) {
                inv.setResult(e.getResult());
            } else {
                result.setAmount(result.getAmount() + e.getResult().getAmount());
            }
            source.setAmount(source.getAmount() - 1);
            inv.setSmelting(empty(source) ? null : source);
        }
        System.out.println("[furnace] cook time " + start.getTotalCookTime() + " ticks, result "
                + (empty(inv.getResult()) ? "none" : describe(inv.getResult())));
    }

    /** Prints the player's inventory, the open one (if not its own) and the cursor, a line per item. */
    private static void inv(CraftPlayer p) {
        String tag = "[inv " + p.getName() + "] ";
        System.out.println(tag + "held slot " + p.getInventory().getHeldItemSlot());
        print(tag, p.getInventory());
        InventoryView view = p.getOpenInventory();
        if (view.getType() != InventoryType.CRAFTING) {
            System.out.println(tag + "open: " + view.getTitle());
            print(tag + "open ", view.getTopInventory());
        }
        if (!empty(p.getItemOnCursor())) {
            System.out.println(tag + "cursor: " + describe(p.getItemOnCursor()));
        }
    }

    private static void print(String tag, Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (!empty(inv.getItem(i))) {
                System.out.println(tag + i + ": " + describe(inv.getItem(i)));
            }
        }
    }

    /** TYPE xAMOUNT "name" id=namespace:id (from the item's "itemsadder" NBT compound) or pdc=[keys]. */
    private static String describe(ItemStack item) {
        StringBuilder s = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        if (item.getNbtTag().get("itemsadder") instanceof Map<?, ?> ia && ia.get("id") != null) {
            s.append(" id=").append(ia.get("namespace")).append(':').append(ia.get("id"));
        } else if (meta != null && !meta.getPersistentDataContainer().getKeys().isEmpty()) {
            s.append(" pdc=").append(meta.getPersistentDataContainer().getKeys());
        }
        if (meta != null && meta.hasDisplayName()) {
            s.append(" \"").append(meta.getDisplayName()).append('"');
        }
        return s.toString();
    }
}
