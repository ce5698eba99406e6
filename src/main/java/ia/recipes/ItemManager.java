/*
 * Holds the process-wide registry of custom items, blocks, liquids, armor renders and parsed
 * content configs, and drives the start-up and shutdown of every listener and subsystem that
 * depends on them. init builds the single instance, and its constructor calls load. load empties
 * the maps, rebuilds the listeners on the calling thread, then schedules loadContents on the main
 * thread. loadContents parses the content YAML and registers items, then passes recipes, emotes,
 * loots and pack setup to a task that runs asynchronously unless sync loading is forced. loaded
 * becomes true once items are indexed; loadFinished becomes true when that later task ends or when
 * an exception aborts the load. The lookup, search and asset-path helpers read the maps and folder
 * lists that loading fills, and disable unregisters everything and saves block and player data.
 */
package ia.recipes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.lone.LoneLibs.Metrics;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.ItemsAdderFirstLoadEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderPackCompressedEvent;
import dev.lone.itemsadder.api.ItemsAdder.Advanced.InjectedItemModifier;

import fr.mrmicky.fastinv.FastInvManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.apache.commons.lang.StringUtils;

/**
 * One instance per process, created through init and reached through getInstance or the static
 * helpers. The index maps are public and mutable. clearAll empties the item, block, liquid and
 * category maps, and the next load fills them again.
 */
public class ItemManager {
   /**
    * Shared serializer created in the constructor. Pretty printing is on unless JSON compression
    * is configured, and HTML escaping is off in both cases.
    */
   public static @Deprecated Gson gson;
   /**
    * Assigned at the very start of the constructor, so getInstance already returns this object
    * while the constructor's own load call runs.
    */
   static ItemManager instance;
   final Plugin plugin;
   /**
    * Computed when the class is first initialized, so the plug-in's main instance must exist by
    * then. Every folder constant below is built from this path.
    */
   public static final String dataFolder = Main.getInstance().getDataFolder().getAbsolutePath();
   public static final String storageFolder = "" + dataFolder + "/storage/";
   public static final String generatedZipName = "generated.zip";
   public static final String generatedZipPath = "" + dataFolder + "/output/" + generatedZipName;
   public static final String contentsFolder = "" + dataFolder + "/contents/";
   public static final String vanillaResourcePackFolder = "" + contentsFolder + "vanilla/resourcepack/";
   public static final String resourcePackFolder = "" + dataFolder + "/data/resource_pack/";
   public static final String assetsFolder = "" + resourcePackFolder + "assets/";
   public static final String itemsPacksFolder = "" + dataFolder + "/data/items_packs/";
   public static final String manuallyHandledMarker = "__manually_handled";
   public static final char separatorChar = '~';
   /**
    * Volatile because loading runs partly off the main thread. It becomes true once items,
    * entities and liquids are indexed, which is before recipes, emotes, loots and the pack builder
    * exist.
    */
   public volatile boolean loaded;
   /**
    * Reset to false when the scheduled content load starts. Set to true at the end of the last
    * loading stage, or straight away when loadContents throws.
    */
   public volatile boolean loadFinished;
   /**
    * Assigned in load before the config is re-read, so it holds the text-effects setting of the
    * previous config, or the default on the first load.
    */
   public boolean customMobsPrecheck;
   /**
    * Content folders as returned by listContentFolders. findAssetFile and findAssetFiles compare
    * their names with the first segment of an asset path.
    */
   public List legacyFolders = new ArrayList();
   /**
    * Folders holding pack assets, in search order, rebuilt by refreshPackFolders. The legacy
    * assets folder, when present, is last.
    */
   public List packFolders = new ArrayList();
   /**
    * Resource pack roots. The legacy data/resource_pack folder, when present, is first.
    */
   public List resourcePackFolders = new ArrayList();
   public LinkedHashMap<String, CustomItem> itemsByNamespacedId = new LinkedHashMap<>();
   /**
    * Keyed by each item's hash field, which is also the key that getItemByNumericId and
    * unregisterItem use.
    */
   public LinkedHashMap itemsByNumericId = new LinkedHashMap();
   /**
    * Keyed by bare id without a namespace. getItemById falls back to it when the id has no colon,
    * so each bare id resolves to a single stored item.
    */
   public LinkedHashMap itemsByIdOnly = new LinkedHashMap();
   public LinkedHashMap<String, CustomItem> variantsByNamespacedId = new LinkedHashMap<>();
   public LinkedHashMap variantsById = new LinkedHashMap();
   public LinkedHashMap itemsByCustomId = new LinkedHashMap();
   public LinkedHashMap<String, HashMap<String, CustomItem>> itemsByNamespace = new LinkedHashMap<>();
   /**
    * Armor render per packed RGB int. The content loader checks it to catch two renders that use
    * the same colour.
    */
   public HashMap armorRenderByColor = new HashMap();
   public HashMap armorRenderByNamespacedId = new HashMap();
   /**
    * Namespace to a map from bare id to item, as unregisterItem reads it.
    */
   public HashMap itemsByNamespaceMap = new HashMap();
   /**
    * Material to the custom items using it. generateResourcePack copies these lists, and
    * getItemByMaterialAndTier scans them in order.
    */
   public HashMap<Material, List<CustomItem>> itemsByMaterial = new HashMap<>();
   /**
    * Material to a map whose keys are block ids, which searchMaterialIds filters.
    */
   public HashMap blocksByMaterial = new HashMap();
   /**
    * Namespace to a map of item ids to items. getItemsInNamespace exposes the values and
    * getItemIdsInNamespace the keys.
    */
   public HashMap itemIdsByNamespace = new HashMap();
   /**
    * Category to a list of namespaced ids. The Alt map holds the same categories with bare ids,
    * which is how isMob reads them.
    */
   public HashMap idsByCategory = new HashMap();
   public HashMap idsByCategoryAlt = new HashMap();
   /**
    * Insertion-ordered, so the linear scans in getBlockByMaterialAndStates and getBlockItemByData
    * return the earliest registered match.
    */
   public final LinkedHashSet customBlocks = new LinkedHashSet();
   public final HashMap<String, BlockItem> blockItemsById = new HashMap<>();
   public final HashMap<Integer, BlockItem> blockItemsByBlockId = new HashMap<>();
   public final HashMap<Material, CropItem> cropItems = new HashMap<>();
   public final HashMap<String, LiquidItem> foliages = new HashMap<>();
   public final HashMap<Material, HashMap<String, CustomItem>> itemsByMaterialAndId = new HashMap<>();
   /** Per armor slot, the dye colours in use. */
   public final HashMap<Object, HashMap<Integer, CustomItem>> armorColorMaps = new HashMap<>();
   public final Set<String> namespaces = new LinkedHashSet<>();
   /** Surface decorator populators, one per world (MiscLoader). */
   public final List<SurfaceDecoratorPopulator> populators = new ArrayList<>();
   public CategoriesManager categoriesManager;
   public final SeatTracker seatTracker = new SeatTracker();
   public final RecipeStore recipeStore = new RecipeStore();
   public LinkedHashMap recipesByKey = new LinkedHashMap();
   public LinkedHashMap recipeHandlers = new LinkedHashMap();
   public final HashSet clearableIds = new HashSet();
   public List trackedItems = new ArrayList();
   public HashMap liquidsById = new HashMap();
   /** Liquid id to the namespaced id of the bucket item that holds it. */
   public final HashMap<String, String> fluidItems = new HashMap<>();
   public final LightEngine lightEngine = new LightEngine();
   public final TextParser textParser = new TextParser();
   public HashMap liquidsByKey = new HashMap();
   public HashMap liquidsByName = new HashMap();
   public HashMap injectedModifiers = new HashMap();
   public List globalInjectedModifiers = new ArrayList();
   /**
    * Liquid map sizes from the previous load. They are static, so they survive a reload and let
    * loadContents tell a first load apart from a later one that already had liquids.
    */
   private static int lastLiquidIdCount = 0;
   private static int lastLiquidKeyCount = 0;
   private static int lastLiquidNameCount = 0;
   /**
    * Absolute file path to the lastModified time recorded when that config was cached. The
    * constructor wraps it in a synchronized map because loading touches it from more than one
    * thread.
    */
   public Map syncedFileTimes;
   /**
    * Absolute path to parsed content config. Only valid files without info.enabled set to false
    * are kept, and on reload an unchanged file keeps its entry and its parsed object.
    */
   public Map<String, ConfigFile> contentConfigs;
   public FontManager fontManager;
   public HudManager hudManager;
   public PlayerStatsManager playerStats;
   public HudRenderer hudRenderer;
   public RegionKeyProvider blockManager;
   public RegionLoader regionLoader;
   public LootManager lootManager;
   public ItemActionListener itemActionListener;
   public ResourcePackManager resourcePackManager;
   public BookListener bookListener;
   public BowListener bowListener;
   public FishingListener fishingListener;
   public ItemConsumeListener itemConsumeListener;
   public EquipmentListener equipmentListener;
   public ArmorEquipListener armorEquipListener;
   public ProjectileListener projectileListener;
   public WorldListener worldListener;
   public CustomBlockListener customBlockListener;
   public FurnitureListener furnitureListener;
   public GunListener gunListener;
   public HatListener hatListener;
   public KeepOnDeathListener keepOnDeathListener;
   public ChestListener chestListener;
   public AnvilListener anvilListener;
   public TradeMachineListener tradeMachineListener;
   public SoundListener soundListener;
   public VehicleListener vehicleListener;
   public LibsDisguisesListener libsDisguisesListener;
   public DisguiseListener disguiseListener;
   public LiquidBucketListener liquidBucketListener;
   public LiquidAnalyzerListener liquidAnalyzerListener;
   public DamageListener damageListener;
   public AnimationHook animationHook;
   public CustomItemListener customItemListener;
   public EnchantRestrictionListener enchantRestrictionListener;
   public EnchantBookListener enchantBookListener;
   public CacheManager cacheManager;
   public CraftingRecipeRegistry craftingRecipes;
   public CookingRecipeRegistry cookingRecipes;
   public SmithingRecipeRegistry smithingRecipes;
   public AnvilRecipeRegistry anvilRecipes;
   public SourceRegistry sourceRegistry;
   public TextureRegistry textureRegistry;
   public ModelLoader modelLoader;
   public ArrayList extraFolders = new ArrayList();
   public ArrayList legacyPackFolders = new ArrayList();
   public ArrayList modelFolders = new ArrayList();
   /**
    * Holds the note-block and tripwire listeners that load creates without storing them in fields.
    * disable unregisters each entry.
    */
   public ArrayList registeredListeners = new ArrayList();
   public final HashMap chatHandlers = new HashMap();
   public final MessageStore langDictionary = new MessageStore();
   public final MinecraftLangOverwrites minecraftLangOverwrites = new MinecraftLangOverwrites();
   public PackBuilder packBuilder;
   public ChatPacketRelay chatPacketRelay;
   public ChatStyleConstants textReplaceHandlers;
   public TextEffectListener textEffectListener;
   public FontBookHolder fontBookImages;
   /**
    * Created once, only on servers at or above the version that load checks, and unregistered and
    * optionally re-registered on every load.
    */
   ScoreboardPacketHook scoreboardHook;

   private ItemManager(Plugin plugin) {
      instance = this;
      this.plugin = plugin;
      this.contentConfigs = Collections.synchronizedMap(new HashMap<>());
      this.syncedFileTimes = Collections.synchronizedMap(new HashMap());
      // compressJsonFiles is read only here, at construction, and not on later loads.
      if (!PluginConfig.compressJsonFiles) {
         gson = (new GsonBuilder()).disableHtmlEscaping().setPrettyPrinting().create();
      } else {
         gson = (new GsonBuilder()).disableHtmlEscaping().create();
      }

      // Loads with reload set to false. The callback asks the pack host to check its URL and
      // report to the console once the last loading stage has run.
      this.load((Runnable)(() -> {
         this.resourcePackManager.host.checkUrl(null, Bukkit.getConsoleSender());
      }), false);
      Bootstrap.init();
   }

   public static ItemManager getInstance() {
      return instance;
   }

   /**
    * A second call logs an error and returns the existing instance, ignoring the plugin it was
    * given.
    */
   public static ItemManager init(Plugin plugin) {
      if (instance != null) {
         plugin.getLogger().severe("Core already initialized. Use the Core.inst() method instead of Core.inst(plugin).");
         return instance;
      } else {
         instance = new ItemManager(plugin);
         return instance;
      }
   }

   /**
    * Reads the custom-block id stored for this block in its chunk data, resolves it with getItem
    * and checks the result's callbacks for the trade-machine marker. Returns false when the block
    * is not custom or when the id no longer resolves.
    */
   public static boolean isTradeMachine(Block block) {
      ChunkFluidData data = getInstance().getBlockChunkData(block);
      if (!data.isCustomBlock(block)) {
         return false;
      } else {
         CustomBlock customBlock = (CustomBlock)getInstance().getItem(data.getBlockId(block));
         return customBlock == null ? false : customBlock.callbacks.contains("block_trade_machine");
      }
   }

   /**
    * Same folder as the parent of generatedZipPath, built fresh on each call.
    */
   public static File getOutputFolder() {
      return new File(Main.getInstance().getDataFolder(), "output");
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public boolean isLoadFinished() {
      return this.loadFinished;
   }

   public static Material getBarrierMaterial() {
      return Material.BARRIER;
   }

   /**
    * Calls disable with flush set and does nothing else.
    */
   public void reload() {
      this.disable(true);
   }

   /**
    * Scheduled tasks are cancelled first, so none of them run against listeners or saved state
    * that are going away. The flush flag is passed on to the block save; with it the player stats
    * save at once, since a plug-in being disabled can't schedule a task. Every
    * field is null-checked, so this is safe to call even when load() never completed.
    */
   public void disable(boolean flush) {
      Scheduler.cancelTasks(this.getClass());
      // The note-block and tripwire listeners are reached through this list because they have no
      // fields of their own.
      Iterator iterator = this.registeredListeners.iterator();

      while(iterator.hasNext()) {
         Unregisterable trackedListener = (Unregisterable)iterator.next();
         trackedListener.unregister();
      }

      // Closes every open inventory menu of the menu library before the listeners behind those
      // menus are unregistered.
      FastInvManager.closeAll();
      if (this.resourcePackManager != null) {
         this.resourcePackManager.shutdown();
      }

      if (this.blockManager != null) {
         // Block data receives the flush flag unchanged, while player stats receive its negation.
         // So disable(true) passes false to the stats save, and disable(false) passes true.
         this.blockManager.saveAll(flush);
      }

      if (this.playerStats != null) {
         this.playerStats.saveAll(!flush);
      }

      if (this.hudRenderer != null) {
         this.hudRenderer.shutdown();
      }

      Unregisterable.unregisterIfNotNull(this.itemActionListener);
      Unregisterable.unregisterIfNotNull(this.armorEquipListener);
      Unregisterable.unregisterIfNotNull(this.equipmentListener);
      Unregisterable.unregisterIfNotNull(this.itemConsumeListener);
      Unregisterable.unregisterIfNotNull(this.bowListener);
      Unregisterable.unregisterIfNotNull(this.bookListener);
      Unregisterable.unregisterIfNotNull(this.fishingListener);
      Unregisterable.unregisterIfNotNull(this.projectileListener);
      Unregisterable.unregisterIfNotNull(this.customBlockListener);
      Unregisterable.unregisterIfNotNull(this.anvilListener);
      Unregisterable.unregisterIfNotNull(this.gunListener);
      Unregisterable.unregisterIfNotNull(this.hatListener);
      Unregisterable.unregisterIfNotNull(this.keepOnDeathListener);
      Unregisterable.unregisterIfNotNull(this.chestListener);
      Unregisterable.unregisterIfNotNull(this.vehicleListener);
      Unregisterable.unregisterIfNotNull(this.worldListener);
      Unregisterable.unregisterIfNotNull(this.furnitureListener);
      Unregisterable.unregisterIfNotNull(this.tradeMachineListener);
      Unregisterable.unregisterIfNotNull(this.soundListener);
      Unregisterable.unregisterIfNotNull(this.libsDisguisesListener);
      Unregisterable.unregisterIfNotNull(this.disguiseListener);
      Unregisterable.unregisterIfNotNull(this.liquidBucketListener);
      Unregisterable.unregisterIfNotNull(this.liquidAnalyzerListener);
      Unregisterable.unregisterIfNotNull(this.damageListener);
      // The animation hook comes from a singleton in load and is unregistered directly after its
      // own null check.
      if (this.animationHook != null) {
         this.animationHook.unregister();
      }

      Unregisterable.unregisterIfNotNull(this.customItemListener);
      Unregisterable.unregisterIfNotNull(this.enchantRestrictionListener);
      Unregisterable.unregisterIfNotNull(this.enchantBookListener);
      Unregisterable.unregisterIfNotNull(this.craftingRecipes);
      Unregisterable.unregisterIfNotNull(this.cookingRecipes);
      Unregisterable.unregisterIfNotNull(this.smithingRecipes);
      Unregisterable.unregisterIfNotNull(this.anvilRecipes);
      Unregisterable.unregisterIfNotNull(this.playerStats);
      Unregisterable.unregisterIfNotNull(this.hudRenderer);
      // Only the loot manager's listener is unregistered here. The next load replaces the manager
      // itself.
      if (this.lootManager != null) {
         Unregisterable.unregisterIfNotNull(this.lootManager.listener);
      }

      Unregisterable.unregisterIfNotNull(this.textReplaceHandlers);
      Unregisterable.unregisterIfNotNull(this.textEffectListener);
      Unregisterable.unregisterIfNotNull(this.chatPacketRelay);
   }

   public void clearAll() {
      // Static equipment state is reset before the maps are emptied, so nothing from the previous
      // content carries into the next load.
      ItemEvents.hasEquipmentEvents = false;
      EquipmentHider.getInstance().disableAll();
      this.itemsByNamespacedId.clear();
      this.itemsByIdOnly.clear();
      this.itemsByNumericId.clear();
      this.variantsByNamespacedId.clear();
      this.variantsById.clear();
      this.itemsByCustomId.clear();
      this.itemsByNamespace.clear();
      this.armorRenderByColor.clear();
      this.armorRenderByNamespacedId.clear();
      this.itemsByNamespaceMap.clear();
      this.itemsByMaterial.clear();
      this.blocksByMaterial.clear();
      this.itemIdsByNamespace.clear();
      this.idsByCategory.clear();
      this.idsByCategoryAlt.clear();
      // fontManager, cacheManager and the models config may not exist yet on the first load,
      // because load calls clearAll before it creates them.
      if (this.fontManager != null) {
         this.fontManager.clear();
      }

      this.customBlocks.clear();
      this.blockItemsById.clear();
      this.blockItemsByBlockId.clear();
      this.cropItems.clear();
      this.foliages.clear();
      this.itemsByMaterialAndId.clear();
      this.armorColorMaps.clear();
      this.namespaces.clear();
      this.recipesByKey.clear();
      this.clearableIds.clear();
      this.trackedItems.clear();
      this.liquidsById.clear();
      this.fluidItems.clear();
      this.liquidsByKey.clear();
      this.liquidsByName.clear();
      if (this.cacheManager != null) {
         this.cacheManager.clear();
      }

      if (Config.isInitialized()) {
         Config.getInstance().clearModels();
      }

      // Also clears a static block cache and unregisters the region tracker. Neither is held in a
      // field of this class.
      CustomBlock2.clearCache();
      RegionTracker.getInstance().unregister();
   }

   /**
    * Counts only the per-item entries. Modifiers in globalInjectedModifiers are not considered.
    */
   public boolean hasInjectedModifiers() {
      return this.injectedModifiers != null && this.injectedModifiers.size() > 0;
   }

   public void clearInjectedModifiers() {
      this.globalInjectedModifiers.clear();
      this.injectedModifiers.clear();
   }

   /**
    * Drops every modifier whose owner equals the plug-in's name, from each per-item list and from
    * the global list. Per-item lists left empty stay in the map, so hasInjectedModifiers can still
    * return true afterwards.
    */
   public void removeInjectedModifiers(Plugin plugin) {
      this.injectedModifiers.forEach((BiConsumer<String, List>) (id, list) -> {
         list.removeIf((Predicate<InjectedItemModifier>) (injectedItemModifier) -> {
            return plugin.getName().equals(injectedItemModifier.owner);
         });
      });
      this.globalInjectedModifiers.removeIf((Predicate<InjectedItemModifier>) (injectedItemModifier) -> {
         return plugin.getName().equals(injectedItemModifier.owner);
      });
   }

   public void load(Runnable callback, boolean reload) {
      // Clearing first lets load also serve as a reload: every index map and cache is empty before
      // folders, config and listeners are rebuilt.
      this.clearAll();
      // Folder lists are refreshed here without warnings. loadContents refreshes them again, this
      // time with the legacy-pack warning.
      this.refreshPackFolders(false);
      ModelIdAllocator.getInstance().init();
      // Captured before loadConfig runs, so it keeps the value from before this load.
      this.customMobsPrecheck = PluginConfig.textEffectsEnabled;
      PluginConfig.loadConfig();
      // The block manager, region loader, source and texture registries and HUD renderer are
      // created only when missing, so they persist across reloads. The listeners and most managers
      // are rebuilt every time.
      if (this.blockManager == null) {
         this.blockManager = new RegionKeyProvider(this.plugin, "/region/");
      }

      // Only a notice. The liquid listeners are created later in loadContents under the same
      // version and config check, and only if liquids exist.
      if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId() && !Main.config.getBoolean("liquids.enabled", true)) {
         Log.warn("(Liquids disabled. If you want to use liquids enable them in config.yml please)");
      }

      if (this.regionLoader == null) {
         this.regionLoader = new RegionLoader(this.plugin);
      }

      this.resourcePackManager = new ResourcePackManager(this.plugin);
      this.itemActionListener = new ItemActionListener(this.plugin, this);
      this.armorEquipListener = new ArmorEquipListener(this.plugin, this);
      this.equipmentListener = new EquipmentListener(this.plugin, this);
      this.itemConsumeListener = new ItemConsumeListener(this.plugin, this);
      this.bowListener = new BowListener(this.plugin, this);
      this.bookListener = new BookListener(this.plugin, this);
      this.fishingListener = new FishingListener(this.plugin, this);
      this.projectileListener = new ProjectileListener(this.plugin, this);
      this.customBlockListener = new CustomBlockListener(this.plugin, this);
      // These two listeners are not stored in fields. registeredListeners keeps them so that
      // disable can unregister them.
      if (PluginConfig.noteRealBlocksEnabled) {
         NoteBlockListener noteBlockListener = new NoteBlockListener();
         noteBlockListener.register(this.plugin);
         this.registeredListeners.add(noteBlockListener);
      }

      if (PluginConfig.wireRealBlocksEnabled) {
         TripwireListener tripwireListener = new TripwireListener();
         tripwireListener.register(this.plugin);
         this.registeredListeners.add(tripwireListener);
      }

      this.anvilListener = new AnvilListener(this.plugin, this);
      this.gunListener = new GunListener(this.plugin, this);
      this.hatListener = new HatListener(this.plugin, this);
      this.keepOnDeathListener = new KeepOnDeathListener(this.plugin, this);
      this.chestListener = new ChestListener(this.plugin);
      this.vehicleListener = new VehicleListener(this.plugin, this);
      this.worldListener = new WorldListener(this.plugin);
      this.furnitureListener = new FurnitureListener(this.plugin);
      this.tradeMachineListener = new TradeMachineListener(this.plugin, this);
      this.soundListener = new SoundListener(this.plugin, this);
      // Both disguise listeners depend on the optional disguise plug-in. If its classes are
      // missing at link time, the NoClassDefFoundError is swallowed, and any field not yet
      // assigned keeps its previous value.
      if (Main.hasLibsDisguises && PluginConfig.mobBehaviourEnabled) {
         try {
            this.libsDisguisesListener = new LibsDisguisesListener(this.plugin);
            this.disguiseListener = new DisguiseListener(this.plugin, this);
         } catch (NoClassDefFoundError e) {
         }
      }

      this.damageListener = new DamageListener(this.plugin, this);
      this.animationHook = AnimationHook.getInstance();
      this.customItemListener = new CustomItemListener(this.plugin);
      this.enchantRestrictionListener = new EnchantRestrictionListener(this.plugin, this);
      this.enchantBookListener = new EnchantBookListener(this.plugin, this);
      this.cacheManager = new CacheManager();
      // Each recipe registry exists only when its feature is enabled, and smithing also needs the
      // version flag. Any of them can therefore be null later in the load and in disable.
      if (PluginConfig.craftingRecipesEnabled) {
         this.craftingRecipes = new CraftingRecipeRegistry(this.plugin, this);
      }

      if (PluginConfig.cookingRecipesEnabled) {
         this.cookingRecipes = new CookingRecipeRegistry(this.plugin, this);
      }

      if (ChatVersionFlags.isAtLeast119 && PluginConfig.smithingRecipesEnabled) {
         this.smithingRecipes = new SmithingRecipeRegistry(this.plugin, this);
      }

      if (PluginConfig.anvilRecipesEnabled) {
         this.anvilRecipes = new AnvilRecipeRegistry(this.plugin);
      }

      PreloadTasks.run();
      if (this.sourceRegistry == null) {
         this.sourceRegistry = new SourceRegistry(this.plugin);
      }

      if (this.textureRegistry == null) {
         this.textureRegistry = new TextureRegistry(this.plugin);
      }

      this.modelLoader = new ModelLoader(this.plugin);
      this.playerStats = new PlayerStatsManager(this.plugin, this);
      this.fontManager = new FontManager(this.plugin, this);
      this.hudManager = new HudManager(this.plugin, this);
      if (this.hudRenderer == null) {
         this.hudRenderer = new HudRenderer(this.plugin, this);
      }

      this.lootManager = new LootManager(this.plugin, this);
      // The hook is created once and is always unregistered before the optional register. A reload
      // with hideScoreboardNumbers turned off therefore leaves it unregistered.
      if (Version.isAtLeast(Version.v1_20_R3)) {
         if (this.scoreboardHook == null) {
            this.scoreboardHook = new ScoreboardPacketHook();
         }

         this.scoreboardHook.unregister();
         if (PluginConfig.hideScoreboardNumbers) {
            this.scoreboardHook.register();
         }
      }

      // The content load is scheduled on the main thread. If it throws, the error is logged and
      // loadFinished is set, so isLoadFinished reports completion even after a failure while
      // loaded stays false.
      Scheduler.runSync(() -> {
         this.loadFinished = false;

         try {
            this.loadContents(callback, reload);
         } catch (Throwable e) {
            Log.error("Error loading the plugin, something is not configured right or an exception occured. More detail:");
            e.printStackTrace();
            this.loadFinished = true;
         }

      });
   }

   /**
    * With forced sync loading the task runs on the calling thread before this method returns.
    * Otherwise it is handed to the scheduler to run asynchronously.
    */
   public static void runWhenReady(Runnable task) {
      if (PluginConfig.forceSyncLoading) {
         task.run();
      } else {
         Scheduler.runAsync(task);
      }

   }

   private void loadContents(Runnable callback, boolean reload) {
      this.loaded = false;
      // clock times the whole load for the final message. profiler splits the load into named
      // sections for the report that is printed at the end of a reload.
      Clock clock = new Clock();
      Clock profiler = new Clock();
      profiler.startTimer("extract-internal-files");
      if (PluginConfig.extractUtilityAssets) {
         ResourcePackGenerator.extractInternalContents();
      }

      if (PluginConfig.logFilesLoading) {
         Log.info(ChatColor.AQUA + "[Init] Loading content...");
      }

      profiler.startTimer("contents-cache");
      this.refreshPackFolders(true);
      profiler.startTimer("find-files");
      if (PluginConfig.logFilesLoading) {
         Log.info(ChatColor.AQUA + "[Init] Loading YML files...");
      }

      // Sorted so that content configs are always parsed in the same path order.
      List files = listConfigFiles(true);
      if (reload) {
         // Forget cached configs whose file no longer exists
         Iterator iterator = this.contentConfigs.values().iterator();

         while(iterator.hasNext()) {
            ConfigFile configFile = (ConfigFile)iterator.next();
            // Compares File objects, so a cached config is dropped, together with its stored time,
            // when its path is missing from the freshly listed set, for example after the file is
            // deleted or moved.
            if (!files.contains(configFile.getFile())) {
               String path = configFile.getFile().getAbsolutePath();
               this.syncedFileTimes.remove(path);
               iterator.remove();
            }
         }
      }

      // On the first load every file is parsed. On reload a file is parsed again only when it has
      // no stored time or when its lastModified differs from the stored one.
      for (File file : (List<File>) files) {
         String path = file.getAbsolutePath();
         boolean changed = true;
         if (reload) {
            // Unchanged files keep their cached config
            Long lastModified = (Long)this.syncedFileTimes.get(path);
            // Example: if the stored time is 1700 and the file still reports 1700, the cached
            // ConfigFile stays. If the file now reports 1800, it is parsed again.
            if (lastModified != null && lastModified == file.lastModified()) {
               changed = false;
            }
         }

         if (changed) {
            if (reload) {
               // The old entry is removed before parsing, so a file that has become invalid or
               // disabled stops being loaded instead of keeping its stale config.
               this.contentConfigs.remove(path);
               this.syncedFileTimes.remove(path);
            }

            ConfigFile config = new ConfigFile(this.plugin, false, path, false, false, true, false);
            // Invalid files, and files with info.enabled set to false, are neither cached nor
            // given a stored time, so the next reload parses them again.
            if (config.isValid() && config.getBoolean("info.enabled", true)) {
               this.contentConfigs.put(path, config);
               this.syncedFileTimes.put(path, file.lastModified());
               if (PluginConfig.logFilesLoading) {
                  if (reload) {
                     Log.info("Detected changed content config: " + ArrowUtil.readablePath(file));
                  } else {
                     Log.info("Detected content config: " + ArrowUtil.readablePath(file));
                  }
               }
            }
         }
      }

      profiler.startTimer("font-images");
      this.fontManager.loadFontImages();
      if (Main.config.getBoolean("huds.enabled")) {
         profiler.startTimer("huds");
         this.hudManager.loadHuds();
      } else {
         this.hudManager.setEnabled(false);
      }

      // Dictionaries and lang overwrites are read from every cached config, unchanged ones
      // included, because the overwrite store has just been cleared.
      profiler.startTimer("langs");
      this.minecraftLangOverwrites.clear();
      for (ConfigFile configFile : (Collection<ConfigFile>) this.contentConfigs.values()) {
         this.loadDictionary(configFile);
         this.loadMinecraftLangOverwrites(configFile);
      }

      profiler.startTimer("armors");
      for (ConfigFile configFile : (Collection<ConfigFile>) this.contentConfigs.values()) {
         if (!configFile.contains("armors_rendering")) {
            continue;
         }

         String namespace = configFile.getString("info.namespace", (String)null);
         // A missing namespace returns from loadContents as a whole, not just from this file.
         // Items, recipes and every later stage are skipped, and loaded and loadFinished both stay
         // false.
         if (namespace == null) {
            Log.error("Missing namespace in file: " + configFile.getFilePath());
            return;
         }

         boolean changed = false;
         ConfigurationSection itemsSection = configFile.getConfigurationSection("armors_rendering");

         // Each render id needs a colour, and the packed RGB int of that colour becomes its key in
         // armorRenderByColor.
         for (String id : itemsSection.getKeys(false)) {
            Color color = ArrowUtil.parseColor(itemsSection.getString(id + ".color", (String)null));
            if (color == null) {
               Log.error(ChatColor.RED + "'color' property missing for armors_rendering '" + id + "'. File: " + configFile.getFilePath());
               continue;
            }

            int hex = color.asRGB();
            // On a clash with an earlier render, ColorUtils is asked for a nearby colour that is
            // not yet in the map. The new colour is written back into this config, so the next
            // load reads it directly.
            if (this.armorRenderByColor.containsKey(hex)) {
               ItemTextures otherItem = (ItemTextures)this.armorRenderByColor.get(hex);
               Log.warn(ChatColor.YELLOW + "armors_rendering '" + id + "' is using the same color as another render '" + otherItem.getNamespacedID() + "'. Trying to generate a new similar color...");
               Integer similarRgb = ColorUtils.findSimilarColor(hex, this.armorRenderByColor);
               if (similarRgb == null) {
                  Log.error(ChatColor.RED + "Failed to find a proper color for armors_rendering '" + id + "'. Decide another color. File: " + configFile.getFilePath());
               } else {
                  Log.error(ChatColor.GREEN + "Fixed color for armors_render '" + id + "'. ");
                  hex = similarRgb;
                  color = Color.fromRGB(hex);
                  configFile.set("armors_rendering." + id + ".color", ArrowUtil.toHex(hex));
                  changed = true;
               }
            }

            // Defaults used when a key is absent: no layer or emissive textures, use_color false,
            // animation speed 24, no interpolation and emissive_type 1.
            ItemTextures item = new ItemTextures(configFile, namespace, id, color, itemsSection.getString(id + ".layer_1", (String)null), itemsSection.getString(id + ".layer_2", (String)null), itemsSection.getString(id + ".emissive_1", (String)null), itemsSection.getString(id + ".emissive_2", (String)null), itemsSection.getBoolean(id + ".use_color", false), itemsSection.getInt(id + ".animation.speed", 24), itemsSection.getBoolean(id + ".animation.interpolation", false), itemsSection.getInt(id + ".emissive_type", 1));
            this.armorRenderByColor.put(hex, item);
            this.armorRenderByNamespacedId.put(item.getNamespacedID(), item);
            if (PluginConfig.logArmorsLoading) {
               Log.info(ChatColor.AQUA + "Registered armors_rendering '" + id + "', color " + item.color);
            }
         }

         // The file is saved and reloaded once, after all of its renders, and only when at least
         // one colour was rewritten.
         if (changed) {
            configFile.save();
            configFile.reload();
         }
      }

      profiler.startTimer("items");
      ItemLoader loader = new ItemLoader(this);
      // Items are registered now, on the loading thread. linkItems runs later, in the deferred
      // task, after recipes and misc content have loaded.
      loader.loadItems();
      this.itemActionListener.tickCooldowns();
      if (PluginConfig.customEntitiesEnabled) {
         profiler.startTimer("entities");
         if (PluginConfig.delayPackets) {
            Log.warn("Custom entities 'delay_packets' is enabled. This might cause stuttering animations. More info: https://docs.example/ia-delaypackets");
         }

         if (!PluginConfig.fastPacketsCreation) {
            Log.warn("Custom entities 'fast_packets_creation' is disabled. This might cause stuttering animations. More info: https://docs.example/ia-delaypackets");
         }

         (new EntityConfigLoader()).loadEntities(this);
      }

      // The static counts still hold the previous load's sizes at this point. Any non-zero value
      // means an earlier load in this process had liquids, so biome datapacks are initialised
      // again and a restart is requested. On the very first load all three counts are 0.
      if (lastLiquidIdCount > 0 || lastLiquidKeyCount > 0 || lastLiquidNameCount > 0) {
         BiomeDatapacks.init();
         Log.error("IMPORTANT: if you add new liquids PLEASE RESTART THE SERVER or you won't see them.");
      }

      // Stored after the check, so the next load compares against this one.
      lastLiquidIdCount = this.liquidsById.size();
      lastLiquidKeyCount = this.liquidsByKey.size();
      lastLiquidNameCount = this.liquidsByName.size();
      // The liquid listeners are replaced only when liquids were loaded and the server version and
      // liquids setting allow them.
      if (this.liquidsById.size() > 0) {
         Unregisterable.unregisterIfNotNull(this.liquidBucketListener);
         Unregisterable.unregisterIfNotNull(this.liquidAnalyzerListener);
         if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId() && Main.config.getBoolean("liquids.enabled", true)) {
            this.liquidBucketListener = new LiquidBucketListener(this.plugin, this);
            this.liquidAnalyzerListener = new LiquidAnalyzerListener(this.plugin, this);
         }
      }

      // loaded becomes true before recipes, misc content, emotes, loots and the pack builder are
      // set up. Code that checks it can rely on items but not on those.
      this.loaded = true;
      // The remaining stages run through runWhenReady, so normally off the main thread. Recipe
      // registration, the pack generator start and the load events are pushed back onto the main
      // thread.
      ItemManager.runWhenReady(() -> {
         profiler.startTimer("recipes");
         RecipeLoader recipeLoader = new RecipeLoader();
         // Recipes are read here from every cached config. They are registered with the server
         // later, through the registries, in the main-thread task.
         recipeLoader.loadRecipes(this, this.contentConfigs, this.anvilRecipes);
         profiler.startTimer("various");
         (new MiscLoader()).loadAll(this);
         // Items are linked only after recipes and misc content have loaded.
         loader.linkItems();
         if (PluginConfig.customEmotesEnabled) {
            profiler.startTimer("emotes");
            Config.getInstance().loadAdvancedPlayerAnimations();
            Config.getInstance().loadPlayerAnimations();
            // Player animations load and emotes are indexed before each config's emotes are read.
            Config.getInstance().indexEmotes();

            for (ConfigFile emotesConfig : (Collection<ConfigFile>) this.contentConfigs.values()) {
               Config.getInstance().loadEmotes(emotesConfig);
            }
         }

         profiler.startTimer("stats");
         Log.info(ChatColor.YELLOW + "Loaded " + ChatColor.AQUA + this.itemsByNamespacedId.size() + ChatColor.YELLOW + " items");
         // Model ids are assigned once all items, entity models and emotes are known, and the
         // allocation cache is saved right after.
         ModelIdAllocator.getInstance().assignIds();
         profiler.startTimer("cache");
         ModelIdAllocator.getInstance().saveCache();
         if (Main.config.getBoolean("huds.enabled") && this.hudManager.huds.size() > 0) {
            profiler.startTimer("huds");
            this.hudRenderer.init();
         }

         profiler.startTimer("loots");
         this.lootManager.loadLoots(this.contentConfigs.values());
         // Metrics start once per process. The static flag checked here is set inside the
         // asynchronous task itself.
         if (!Main.metricsStarted && Main.config.getBoolean("metrics", true)) {
            Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
               Main.metricsStarted = true;
               Metrics metrics = new Metrics(this.plugin, 7023);
               metrics.addCustomChart(new Metrics.SimplePie("activations", () -> {
                  return FieldUtils.getDeclaredField(Main.class, (new ActivationKey(this)).toString(), true) != null ? "Yes" : "No";
               }));
               metrics.addCustomChart(new Metrics.SimplePie("servers_using_custom_entities", () -> {
                  if (PluginConfig.customEntitiesEnabled && Config.isInitialized()) {
                     int models = Config.getInstance().models.size();
                     // Buckets the entity model count. For example, 7 gives 6-10, 30 gives 21-30
                     // and 51 gives 50+.
                     return models >= 1 && models <= 5 ? "1-5" : (models >= 6 && models <= 10 ? "6-10" : (models >= 11 && models <= 15 ? "11-15" : (models >= 16 && models <= 20 ? "16-20" : (models >= 21 && models <= 30 ? "21-30" : (models >= 31 && models <= 50 ? "31-50" : "50+")))));
                  } else {
                     return "0";
                  }
               }));
               metrics.addCustomChart(new Metrics.SimplePie("servers_using_emotes", () -> {
                  return PluginConfig.customEmotesEnabled ? "true" : "false";
               }));
               metrics.addCustomChart(new Metrics.SimplePie("pack_hosting_method", () -> {
                  return this.resourcePackManager.host.getName();
               }));
            });
         }

         // The host is reloaded before the pack builder is created.
         this.resourcePackManager.host.reloadHost();
         this.packBuilder = new PackBuilder(this.plugin, this);
         // Recipes are registered and pack generation is started on the main thread. The
         // first-load and load-data events follow in a further main-thread task, and the load-data
         // event carries the reload flag.
         Scheduler.runSync(() -> {
            profiler.startTimer("recipes-2");
            recipeLoader.loadRecipes(this.craftingRecipes, this.cookingRecipes, this.smithingRecipes);
            this.packBuilder.generator.start();
            Scheduler.runSync(() -> {
               EventUtils.fireEvent(new ItemsAdderFirstLoadEvent());
               EventUtils.fireEvent(new ItemsAdderLoadDataEvent(reload));
            });
         });
         profiler.startTimer("chat-packet-handler");
         // The relay is created first because both text handlers below are built on top of it.
         this.chatPacketRelay = new ChatPacketRelay(this.plugin);
         profiler.startTimer("font-images-book");
         this.fontBookImages = new FontBookHolder();
         profiler.startTimer("text-replace-handlers");
         this.textReplaceHandlers = new ChatStyleConstants(this.plugin, this, this.chatPacketRelay);
         this.textEffectListener = new TextEffectListener(this.plugin, this.chatPacketRelay);
         new SignNbtListener(this.plugin).register();
         profiler.stopCurrent();
         // With the timing setting on, a reload prints the elapsed time and the section report,
         // while a first load prints only a plain success line.
         if (Main.config.getBoolean("debug.performance.loading-ms")) {
            if (reload) {
               Log.info(String.format("&a[Init] Loaded successfully in &b%dms", clock.elapsedMillis()));
               profiler.printReport();
            } else {
               Log.info("&a[Init] Loaded successfully.");
            }
         }

         // In this task, equipment watching starts first, then loadFinished is set, then the
         // callback runs.
         this.equipmentListener.startEquipmentWatch();
         this.loadFinished = true;
         if (callback != null) {
            callback.run();
         }

         // Marks the pack logger as done and idle. generateResourcePack does nothing while running
         // is true.
         this.resourcePackManager.logger.completed = true;
         this.resourcePackManager.logger.running = false;
         // Warns only when mob behaviour is enabled, the disguise plug-in is absent, a mob
         // namespace exists and data has loaded.
         if (PluginConfig.mobBehaviourEnabled && !Main.hasLibsDisguises && this.getItemsInNamespace("mob") != null && Main.dataLoaded) {
            Log.error("LibsDisguises not installed, please install it to make (legacy) custom mobs working: " + ChatColor.AQUA + "ci.md-5.net/job/LibsDisguises/");
         }

      });
   }

   public void callInjectedModifiers(Plugin caller, CustomItem item) {
      // Runs the modifiers registered for this item's namespaced id first, then the global ones. A
      // null caller runs all of them; otherwise only modifiers owned by a plug-in with the
      // caller's name run. modifier tracks the last one started, so the error log can name its
      // owner. The first exception ends the call, and the remaining modifiers are skipped.
      InjectedItemModifier modifier = null;

      try {
         List modifiers = (List)this.injectedModifiers.get(item.getNamespacedID());
         Iterator iterator;
         if (modifiers != null) {
            iterator = modifiers.iterator();

            while(iterator.hasNext()) {
               InjectedItemModifier itemModifier = (InjectedItemModifier)iterator.next();
               if (caller == null || itemModifier.owner.equals(caller.getName())) {
                  modifier = itemModifier;
                  itemModifier.call(item.getNamespacedID(), item);
               }
            }
         }

         iterator = this.globalInjectedModifiers.iterator();

         while(true) {
            InjectedItemModifier itemModifier;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               itemModifier = (InjectedItemModifier)iterator.next();
            } while(caller != null && !itemModifier.owner.equals(caller.getName()));

            modifier = itemModifier;
            itemModifier.call(item.getNamespacedID(), item);
         }
      } catch (Exception e) {
         if (modifier != null) {
            if (modifier.item != null) {
               Log.error("Error calling injected item modifier of plugin " + modifier.owner + " for item " + modifier.item);
            } else {
               Log.error("Error calling injected items modifier of plugin " + modifier.owner);
            }
         } else {
            Log.error("Error calling injected item modifiers");
         }

         e.printStackTrace();
      }
   }

   /**
    * A file is used only when it has both a dictionary section and info.dictionary-lang. Otherwise
    * it is skipped, with a log line only when the debug option is on.
    */
   private void loadDictionary(ConfigFile content) {
      ConfigurationSection section = content.getConfigurationSection("dictionary");
      if (section == null) {
         if (Main.config.getBoolean("debug.other.log-dictionaries-loading")) {
            Log.info(ChatColor.YELLOW + "    No dictionary found in file " + content.getFilePath());
         }

      } else if (!content.contains("info.dictionary-lang")) {
         if (Main.config.getBoolean("debug.other.log-dictionaries-loading")) {
            Log.info(ChatColor.YELLOW + "    No 'dictionary-lang' attribute found in file " + content.getFilePath());
         }

      } else {
         String dicionaryLanguage = content.getString("info.dictionary-lang");
         Iterator keys;
         String key;
         // Strings from an en file become defaults, and strings from the configured language
         // become overrides; files in any other language are ignored. Keys are read deeply, for
         // example menu.title, and non-string values are skipped. If the configured language is
         // en, those files fill only the defaults.
         if (dicionaryLanguage.equals("en")) {
            keys = section.getKeys(true).iterator();

            while(keys.hasNext()) {
               key = (String)keys.next();
               if (section.get(key) instanceof String) {
                  this.langDictionary.addDefault(key, section.getString(key));
               }
            }
         } else if (dicionaryLanguage.equals(PluginConfig.dictionaryLang)) {
            keys = section.getKeys(true).iterator();

            while(keys.hasNext()) {
               key = (String)keys.next();
               if (section.get(key) instanceof String) {
                  this.langDictionary.addCustom(key, section.getString(key));
               }
            }
         }

      }
   }

   private void loadMinecraftLangOverwrites(ConfigFile content) {
      ConfigurationSection section = content.getConfigurationSection("minecraft_lang_overwrite");
      if (section == null) {
         if (Main.config.getBoolean("debug.other.log-minecraft_lang_overwrite-loading")) {
            Log.info(ChatColor.YELLOW + "    No 'minecraft_lang_overwrite' found in file " + content.getFileName());
         }

      } else {
         // Each child section is one overwrite. Children that are not sections are skipped, and
         // sections with enabled set to false are ignored.
         Iterator entriesIterator = section.getKeys(false).iterator();

         while(true) {
            ConfigurationSection entry;
            do {
               if (!entriesIterator.hasNext()) {
                  return;
               }

               String entryName = (String)entriesIterator.next();
               entry = section.getConfigurationSection(entryName);
            } while(entry == null);

            if (entry.getBoolean("enabled", true)) {
               List languages;
               // ALL anywhere in the list expands to every known language and replaces the rest of
               // the list.
               if (entry.getStringList("languages").contains("ALL")) {
                  languages = MinecraftLangOverwrites.allLanguages;
               } else {
                  languages = entry.getStringList("languages");
               }

               Iterator langIterator = languages.iterator();

               while(langIterator.hasNext()) {
                  String lang = (String)langIterator.next();
                  // The same entries apply to every selected language, and deep keys are kept
                  // whole as the lang key.
                  ConfigurationSection lines = entry.getConfigurationSection("entries");
                  if (lines != null) {
                     Iterator linesIterator = lines.getKeys(true).iterator();

                     while(linesIterator.hasNext()) {
                        String line = (String)linesIterator.next();
                        if (lines.get(line) instanceof String) {
                           // Font image placeholders are replaced before colour codes are applied.
                           String text = ArrowUtil.colorize(ChatStyleConstants.replaceFontImages(lines.getString(line)));
                           this.minecraftLangOverwrites.addEntry(lang, line, text);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   public void generateResourcePack(Runnable afterBuild, Runnable afterCompress, ProgressCallback progressListener, Player sender) {
      // Returns without doing anything if a generation is already running or the host refuses the
      // sender. In that case afterBuild never runs.
      if (!this.resourcePackManager.logger.running) {
         if (this.resourcePackManager.host.canReceivePack(sender)) {
            // afterBuild runs here, before any generation step.
            if (afterBuild != null) {
               afterBuild.run();
            }

            Log.info(" ");
            Log.info(" ");
            Log.send(sender, ChatColor.GREEN + "[Pack] Started generation");
            // Copies each material's list, so the entity bones added below never enter
            // itemsByMaterial.
            Map items = new HashMap();
            this.itemsByMaterial.forEach((mat, list) -> {
               items.put(mat, new ArrayList((Collection)list));
            });
            // Entity model bones are packed as extra item models
            Config.getInstance().models.forEach((id, entry) -> {
               ((Map<String, Bone>) entry.model.bonesById).forEach((id2, bone) -> {
                  if (bone.hasModel) {
                     // Player-head bones are added as simple entries under a fixed internal
                     // namespace. Other bones are added as themselves, under the potion material.
                     Material mat = bone.isPlayerHeadBone ? Material.PLAYER_HEAD : Material.POTION;
                     if (!items.containsKey(mat)) {
                        items.put(mat, new ArrayList());
                     }

                     List newList = (List)items.get(mat);
                     if (bone.isPlayerHeadBone) {
                        newList.add(new SimpleItemInfo(bone.getTier(), "_iainternal:entity/player/" + bone.getId(), "_iainternal", bone.getId()));
                     } else {
                        newList.add(bone);
                     }

                     ((Map<String, Integer>) bone.getScales()).forEach((scale, tier) -> {
                        // The 1-1-1 scale is the bone's own model and is skipped, and 0-0-0 is
                        // kept only for player-head bones. Any other scale adds one model; for
                        // example, 0.5-0.5-0.5 yields the model path plus _0.5-0.5-0.5 and the id
                        // bone_0,5-0,5-0,5, with dots turned into commas.
                        if (!scale.equals("1-1-1")) {
                           if (!bone.isPlayerHeadBone && scale.equals("0-0-0")) {
                              return;
                           }

                           newList.add(new SimpleItemInfo(tier, bone.getModelPath() + "_" + scale, bone.getNamespace(), bone.getId() + "_" + scale.replace(".", ",")));
                        }
                     });
                  }
               });
            });
            // Content is loaded first; metadata is then stripped when PNG compression is on, the
            // pack meta is written and item models are merged.
            this.resourcePackManager.logger.loadMaterialModels(items);
            this.resourcePackManager.logger.loadItems(this.itemsByNamespacedId);
            this.resourcePackManager.logger.loadExtraModels(this.itemsByNamespacedId);
            this.resourcePackManager.logger.loadFonts(this.fontManager.pages);
            this.resourcePackManager.logger.applyTextureOptions();
            this.resourcePackManager.logger.languages = this.minecraftLangOverwrites.build();
            if (PluginConfig.compressPngFiles) {
               this.resourcePackManager.logger.stripAllMetadata();
            }

            this.resourcePackManager.logger.loadPackMeta();
            this.resourcePackManager.logger.mergeItemModels();
            Log.info(" ");
            Log.send(sender, ChatColor.GREEN + "[Pack] Generated resourcepack");
            // Taken just before compression, so the reported time covers compression only.
            long startTime = System.currentTimeMillis();
            // When compression finishes, the pack is sent to the sender, the host is reloaded, the
            // time is reported, afterCompress runs and the compressed event fires.
            this.resourcePackManager.logger.compressPack(() -> {
               this.resourcePackManager.host.sendPackTo(sender);
               this.resourcePackManager.host.reloadHost();
               Log.send(sender, ChatColor.GREEN + "[Pack] Compressed in " + (System.currentTimeMillis() - startTime) + "ms");
               if (afterCompress != null) {
                  afterCompress.run();
               }

               EventUtils.fireEvent(new ItemsAdderPackCompressedEvent());
            }, progressListener);
         }
      }
   }

   @Deprecated
   public void unregisterItem(CustomItem item) {
      // The material list and the namespace map for this item must already exist, because both are
      // used without a null check.
      List matItems = (List)this.itemsByMaterial.get(item.getType());
      matItems.remove(item);
      this.itemsByMaterial.put(item.getType(), matItems);
      HashMap namespaceItems = (HashMap)this.itemsByNamespaceMap.get(item.getNamespace());
      namespaceItems.remove(item.getId());
      this.itemsByNamespaceMap.put(item.getNamespace(), namespaceItems);
      this.itemsByNamespacedId.remove(item.getNamespacedID());
      this.itemsByNamespace.remove(item.getNamespacedID());
      this.itemsByIdOnly.remove(item.getNamespacedID());
      this.itemsByNumericId.remove(item.hash);
   }

   /**
    * Returns null when the namespace is unknown, otherwise a live view of that namespace map's
    * values.
    */
   public Collection getItemsInNamespace(String id) {
      HashMap namespace = (HashMap)this.itemIdsByNamespace.get(id);
      return namespace == null ? null : namespace.values();
   }

   public Set getItemIdsInNamespace(String id) {
      HashMap namespace = (HashMap)this.itemIdsByNamespace.get(id);
      return namespace == null ? null : namespace.keySet();
   }

   /**
    * Looks up the item quietly and returns what its callbacks hold under module, or null when the
    * item is missing.
    */
   public Object getModel(String module, String id) {
      CustomItem item = this.getItem(id);
      return item == null ? null : item.callbacks.get(module);
   }

   public CustomItem getItemByNumericId(int hash) {
      return (CustomItem)this.itemsByNumericId.get(hash);
   }

   /**
    * A stack that carries no custom id returns null at once. With verbose off, an id that no
    * longer resolves also returns null without logging.
    */
   public CustomItem getCustomItem(ItemStack item, boolean verbose) {
      if (!CustomItem.isCustomItem(item)) {
         if (verbose) {
            Log.error("Warning, ITEM " + item.getType() + " is not a custom item.");
         }

         return null;
      } else {
         String itemName = CustomItem.getNamespacedIdOf(item);
         CustomItem customItem = (CustomItem)this.itemsByNamespacedId.get(CustomItem.getNamespacedIdOf(item));
         if (customItem == null) {
            if (!verbose) {
               return null;
            }

            Log.error("ERROR, ITEM " + itemName + " not found in configs! Maybe an old item?");
         }

         return customItem;
      }
   }

   /**
    * Returns null both for stacks that are not custom and for custom items that are not
    * DurableItem instances.
    */
   public DurableItem getCustomItemOrNull(ItemStack bukkitItem) {
      CustomItem item = this.getCustomItem(bukkitItem, false);
      return item instanceof DurableItem ? (DurableItem)item : null;
   }

   public CustomItem getCustomItemQuiet(ItemStack item) {
      return this.getCustomItem(item, false);
   }

   /**
    * Ids containing a colon are looked up exactly. Bare ids go through itemsByIdOnly, so ruby
    * resolves to whichever namespaced item is stored under that bare id, and the guess is logged
    * when item debug warnings are on.
    */
   public CustomItem getItemById(String itemId, boolean verbose) {
      if (itemId == null) {
         if (verbose) {
            Log.error("ERROR, ITEM is null. Maybe an old item?");
         }

         return null;
      } else {
         CustomItem item;
         if (itemId.contains(":")) {
            item = (CustomItem)this.itemsByNamespacedId.get(itemId);
         } else {
            item = (CustomItem)this.itemsByIdOnly.get(itemId);
            if (item != null && Main.config.getBoolean("debug.items.log-warnings")) {
               Log.info(ChatColor.YELLOW + "Guessed item namespace for item '" + itemId + "' -> " + item.getNamespacedID());
            }
         }

         if (item == null) {
            if (!verbose) {
               return null;
            }

            Log.error("ERROR, ITEM " + itemId + " not found in configs! Maybe an old item?");
         }

         return item;
      }
   }

   /**
    * Follows the same lookup rules as getItemById, using the variant maps. itemId must not be
    * null.
    */
   public CustomItem getVariantById(String itemId, boolean verbose) {
      CustomItem item;
      if (itemId.contains(":")) {
         item = (CustomItem)this.variantsByNamespacedId.get(itemId);
      } else {
         item = (CustomItem)this.variantsById.get(itemId);
         if (item != null && Main.config.getBoolean("debug.items.log-warnings")) {
            Log.info(ChatColor.YELLOW + "Guessed item namespace for item '" + itemId + "' -> " + item.getNamespacedID());
         }
      }

      if (item == null) {
         if (!verbose) {
            return null;
         }

         Log.error("ERROR, VARIANT " + itemId + " not found in configs! Maybe an old item?");
      }

      return item;
   }

   /**
    * Missing items also give null, since isInstance is false for null.
    */
   public Object getItemOfType(Class type, String itemId) {
      CustomItem item = this.getItem(itemId);
      return type.isInstance(item) ? item : null;
   }

   /**
    * Quiet lookup that most of the helpers below rely on.
    */
   public CustomItem getItem(String itemId) {
      return this.getItemById(itemId, false);
   }

   public boolean hasItem(String itemId) {
      return this.getItem(itemId) != null;
   }

   public boolean isCustomItem(ItemStack item) {
      return this.getCustomItemQuiet(item) != null;
   }

   /**
    * True only for custom items that are BlockItem instances.
    */
   public boolean isCustomFurniture(ItemStack item) {
      CustomItem customItem = this.getCustomItemQuiet(item);
      if (customItem == null) {
         return false;
      } else {
         return customItem instanceof BlockItem;
      }
   }

   public boolean isTrackedItem(BlockItem blockItem) {
      return this.trackedItems.contains(blockItem);
   }

   /**
    * Follows the same colon rule as getItemById, without logging.
    */
   public boolean containsItemId(String id) {
      if (id.contains(":")) {
         return this.itemsByNamespacedId.containsKey(id);
      } else {
         return this.itemsByIdOnly.containsKey(id);
      }
   }

   public BlockItem getFurnitureItem(ItemStack furniture) {
      CustomItem item = this.getCustomItemQuiet(furniture);
      if (!(item instanceof BlockItem)) {
         return null;
      } else {
         return (BlockItem)item;
      }
   }

   public BlockItem getBlockItemById(String id) {
      return this.blockItemsById.get(id);
   }

   public BlockItem getFurnitureById(String furnitureId) {
      CustomItem item = this.getItem(furnitureId);
      if (!(item instanceof BlockItem)) {
         return null;
      } else {
         return (BlockItem)item;
      }
   }

   /**
    * The consumer runs only when the block is custom and its stored id resolves to a BlockItem.
    * The return value tells whether it ran.
    */
   public boolean acceptBlockItem(Block block, Consumer<BlockItem> consumer) {
      ChunkFluidData data = getInstance().getBlockChunkData(block);
      if (!data.isCustomBlock(block)) {
         return false;
      } else {
         BlockItem blockItem = getInstance().getFurnitureById(data.getBlockId(block));
         if (blockItem == null) {
            return false;
         } else {
            consumer.accept(blockItem);
            return true;
         }
      }
   }

   /**
    * Tests whether the item's callbacks contain id. Stacks that are not custom give false.
    */
   public boolean matchesId(ItemStack item, String id) {
      CustomItem customItem = this.getCustomItemQuiet(item);
      if (customItem == null) {
         return false;
      } else {
         return customItem.callbacks.contains(id);
      }
   }

   /**
    * Linear scan of the material's items. The first item with a matching tier wins, and null is
    * returned when none matches.
    */
   public CustomItem getItemByMaterialAndTier(Material mat, int tier) {
      List matItems = (List)this.itemsByMaterial.get(mat);
      if (matItems == null) {
         return null;
      } else {
         Iterator iterator = matItems.iterator();

         CustomItem item;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            item = (CustomItem)iterator.next();
         } while(item.getTier() != tier);

         return item;
      }
   }

   @Deprecated
   public BlockItem getBlockByMaterialAndStates(Material mat, HashMap states) {
      // Linear scan that returns the first block whose placed model has this vanilla material and
      // equal face states.
      Iterator iterator = this.customBlocks.iterator();

      BlockItem block;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         block = (BlockItem)iterator.next();
      } while(!mat.equals(block.placedModel.getVanillaMaterial()) || !states.equals(block.placedModel.getFaceStates()));

      return block;
   }

   /**
    * Compares the given data with each block's placed-model data using BlockData.matches, and
    * returns the first match in registration order.
    */
   public static BlockItem getBlockItemByData(BlockData data) {
      Iterator iterator = getInstance().customBlocks.iterator();

      BlockItem block;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         block = (BlockItem)iterator.next();
      } while(!data.matches(block.placedModel.getBlockData()));

      return block;
   }

   /**
    * True only when the stack resolves to a CropItem.
    */
   public boolean isCustomTool(ItemStack item) {
      return this.getCustomItemQuiet(item) instanceof CropItem;
   }

   /**
    * Null, empty or single-space input returns every namespaced id. Otherwise a case-sensitive
    * substring match is used, so uby matches mypack:ruby.
    */
   public List searchItemIds(String input) {
      if (input != null && !input.isEmpty() && !input.equals(" ")) {
         List items = new LinkedList();
         Iterator iterator = this.itemsByNamespacedId.keySet().iterator();

         while(iterator.hasNext()) {
            String itemId = (String)iterator.next();
            if (itemId.contains(input)) {
               items.add(itemId);
            }
         }

         return items;
      } else {
         return new LinkedList(this.itemsByNamespacedId.keySet());
      }
   }

   /**
    * An unknown category gives null for a real search. With blank input, the stored category list
    * itself is returned (null if absent), so callers must not modify it.
    */
   public List searchCategoryIds(String input, String category) {
      if (input != null && !input.isEmpty() && !input.equals(" ")) {
         if (!this.idsByCategory.containsKey(category)) {
            return null;
         } else {
            List list = new LinkedList();
            Iterator iterator = ((List)this.idsByCategory.get(category)).iterator();

            while(iterator.hasNext()) {
               String s = (String)iterator.next();
               if (s.contains(input)) {
                  list.add(s);
               }
            }

            return list;
         }
      } else {
         return (List)this.idsByCategory.get(category);
      }
   }

   public List searchBlockIds(String input) {
      if (input != null && !input.isEmpty() && !input.equals(" ")) {
         List items = new ArrayList();
         Iterator iterator = this.blockItemsById.keySet().iterator();

         while(iterator.hasNext()) {
            String itemId = (String)iterator.next();
            if (itemId.contains(input)) {
               items.add(itemId);
            }
         }

         return items;
      } else {
         return new ArrayList(this.blockItemsById.keySet());
      }
   }

   /**
    * An unknown material gives an empty list, and blank input lists every block id for that
    * material.
    */
   public List searchMaterialIds(Material mat, String input) {
      if (!this.blocksByMaterial.containsKey(mat)) {
         return new ArrayList();
      } else if (input != null && !input.isEmpty() && !input.equals(" ")) {
         List items = new ArrayList();
         Iterator iterator = ((HashMap)this.blocksByMaterial.get(mat)).keySet().iterator();

         while(iterator.hasNext()) {
            String itemId = (String)iterator.next();
            if (itemId.contains(input)) {
               items.add(itemId);
            }
         }

         return items;
      } else {
         return new ArrayList(((HashMap)this.blocksByMaterial.get(mat)).keySet());
      }
   }

   /**
    * Blank input returns the HUD manager's own list, not a copy.
    */
   public List searchMobIds(String input) {
      if (input != null && !input.isEmpty() && !input.equals(" ")) {
         List items = new LinkedList();
         Iterator iterator = this.hudManager.mobIds.iterator();

         while(iterator.hasNext()) {
            String itemId = (String)iterator.next();
            if (itemId.contains(input)) {
               items.add(itemId);
            }
         }

         return items;
      } else {
         return this.hudManager.mobIds;
      }
   }

   /**
    * Ids containing a colon are checked against the namespaced category list, and bare ids against
    * the bare-id list.
    */
   public boolean isMob(String id) {
      if (!this.idsByCategory.containsKey("mob")) {
         return false;
      } else {
         return id.contains(":") ? ((List)this.idsByCategory.get("mob")).contains(id) : ((List)this.idsByCategoryAlt.get("mob")).contains(id);
      }
   }

   /**
    * Keeps items whose namespaced id or display name contains the name, using a case-sensitive
    * match.
    */
   public List searchItemsByName(String name) {
      List l = new ArrayList();
      Iterator iterator = this.itemsByNamespacedId.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         if (((String)entry.getKey()).contains(name) || ((CustomItem)entry.getValue()).getItemMeta().getDisplayName().contains(name)) {
            l.add((CustomItem)entry.getValue());
         }
      }

      return l;
   }

   /**
    * Returns a clone of the registered item after the MMO hook has run on it, so the registered
    * stack is never the one handed out.
    */
   public ItemStack createItemStack(String id) {
      if (id != null && this.hasItem(id)) {
         ItemStack item = (ItemStack)this.getItem(id);
         if (item == null) {
            return null;
         } else {
            ItemStack clone = item.clone();
            MmoItemsHook.injectMmoItem(clone);
            return clone;
         }
      } else {
         return null;
      }
   }

   @Deprecated
   public Object loadItemSetting(String materialAndItem, String file) {
      if (materialAndItem != null) {
         if (Material.matchMaterial(materialAndItem.toUpperCase()) != null) {
            return Material.valueOf(materialAndItem.toUpperCase());
         }

         if (this.hasItem(materialAndItem)) {
            return ((CustomItem)this.getItem(materialAndItem)).clone();
         }
      }

      if (file != null && PluginConfig.logUnknownRecipeItems) {
         Log.warn("Can't find item '" + materialAndItem + "' to load some settings. File '" + file + "'");
         return getBarrierMaterial();
      } else {
         return null;
      }
   }

   /**
    * Uses the same resolution order as loadItemSetting, wrapped in an IngredientSource, and custom
    * items are cloned.
    */
   public IngredientSource loadItemHolder(String materialAndItem, String file) {
      if (materialAndItem != null) {
         if (Material.matchMaterial(materialAndItem.toUpperCase()) != null) {
            return new IngredientSource(Material.valueOf(materialAndItem.toUpperCase()));
         }

         if (this.hasItem(materialAndItem)) {
            return new IngredientSource(((CustomItem)this.getItem(materialAndItem)).clone(), true);
         }
      }

      if (file != null && PluginConfig.logUnknownRecipeItems) {
         Log.warn("Can't find item '" + materialAndItem + "' to load some settings. File '" + file + "'");
         return new IngredientSource(getBarrierMaterial());
      } else {
         return null;
      }
   }

   public IngredientSource loadItemHolderSimple(String materialAndItem) {
      return this.loadItemHolder(materialAndItem, (String)null);
   }

   /**
    * A Material becomes a stack of one, a clone of a custom item is returned as it is, and null
    * stays null.
    */
   public ItemStack loadItemStack(String materialAndItem, String file) {
      Object item = this.loadItemSetting(materialAndItem, file);
      return item instanceof Material ? new ItemStack((Material)item) : (ItemStack)item;
   }

   public ItemStack loadItemStackSimple(String materialAndItem) {
      return this.loadItemStack(materialAndItem, (String)null);
   }

   public ItemStack getHeldCustomItem(Player player, Material mat) {
      ItemStack mainHand = player.getInventory().getItemInMainHand();
      ItemStack offHand = player.getInventory().getItemInOffHand();
      if (mainHand.getType() == mat) {
         if (CustomItem.isCustomItem(mainHand)) {
            return mainHand;
         }

         if (offHand.getType() == mat && CustomItem.isCustomItem(offHand)) {
            return offHand;
         }
      }

      return null;
   }

   public RegionKeyProvider getBlockManager() {
      return this.blockManager;
   }

   /**
    * These methods delegate to blockManager, which load creates, so calling them before load
    * throws a NullPointerException.
    */
   public ChunkFluidData getChunkData(Chunk chunk) {
      return this.blockManager.getChunkData(chunk);
   }

   public ChunkFluidData getBlockChunkData(Block block) {
      return this.blockManager.getBlockChunkData(block);
   }

   public ChunkFluidData getLocationData(Location location) {
      return this.blockManager.getLocationData(location);
   }

   public ChunkFluidData getWorldChunkData(World world, int x, int z) {
      return this.blockManager.getWorldChunkData(world, x, z);
   }

   /**
    * The static helpers go through instance, so init must have run before they are called.
    */
   public static boolean isCustomBlock(Block block) {
      ChunkFluidData data = instance.getBlockChunkData(block);
      return data.isCustomBlock(block);
   }

   public static boolean isCustomBlockAt(Location location) {
      return instance.getChunkData(location.getChunk()).hasBlockAt(location);
   }

   /**
    * Unlike isCustomBlock, this asks the chunk data to find the placed block record itself.
    */
   public static boolean isCustomBlockPlaced(Block block) {
      ChunkFluidData data = instance.getBlockChunkData(block);
      return data.findBlock(block) != null;
   }

   public static boolean isInCustomRegion(Location location) {
      return RegionTracker.getInstance().contains(location);
   }

   /**
    * Stops once the index passes maxDisplay, removes the last separator and appends more. For
    * example, maxDisplay 2 with five items gives the first three ids followed by more.
    */
   public static String joinItemIds(List items, int maxDisplay, String more) {
      StringBuilder builder = new StringBuilder();
      int i = 0;

      for(int size = items.size(); i < size; ++i) {
         CustomItemInfo info = (CustomItemInfo)items.get(i);
         if (i > maxDisplay) {
            builder.setLength(builder.length() - 2);
            builder.append(more);
            return builder.toString();
         }

         builder.append(info.getNamespacedID()).append(", ");
      }

      return builder.toString();
   }

   /**
    * Collects every .yml file, recursively, from each content folder in listContentFolders order.
    * Sorting orders them by File's natural path comparison.
    */
   public static List listConfigFiles(boolean sort) {
      ArrayList files = new ArrayList();
      Iterator iterator = listContentFolders().iterator();

      while(iterator.hasNext()) {
         File folder = (File)iterator.next();
         files.addAll(FileUtils.listFiles(folder, new String[]{"yml"}, true));
      }

      if (sort) {
         Collections.sort(files);
      }

      return files;
   }

   /**
    * Merged folder entries are resolved under the plugins folder with any leading plugins/
    * removed, so plugins/Other/pack becomes Other/pack. Only folders that exist are appended,
    * after the content folders.
    */
   private static List listPackFolders() {
      List folders = new ArrayList();
      List contentFolders = listContentFolders();
      File pluginsFolder = new File(Main.getInstance().getDataFolder().getParentFile().getAbsolutePath());

      for (String path : (List<String>) PluginConfig.mergedResourcePackFolders) {
         String normalized = StringUtils.removeStart(path, "plugins/");
         File mergedFolder = new File(pluginsFolder, normalized);
         if (mergedFolder.exists()) {
            contentFolders.add(mergedFolder);
         }
      }

      // For each content folder that holds files, the first existing candidate wins:
      // resourcepack/assets, resourcepack, resource_pack/assets, resource_pack, assets, a
      // subfolder with the folder's own name, and finally the folder itself when it directly
      // contains a known asset folder.
      for (File contentFolder : (List<File>) contentFolders) {
         if (ArrowUtil.countFiles(contentFolder) > 0) {
            File currentFolder = new File(contentFolder, "resourcepack/assets/");
            if (!currentFolder.exists()) {
               currentFolder = new File(contentFolder, "resourcepack/");
            }

            if (!currentFolder.exists()) {
               currentFolder = new File(contentFolder, "resource_pack/assets/");
            }

            if (!currentFolder.exists()) {
               currentFolder = new File(contentFolder, "resource_pack/");
            }

            if (!currentFolder.exists()) {
               currentFolder = new File(contentFolder, "assets/");
            }

            if (!currentFolder.exists()) {
               currentFolder = new File(contentFolder, contentFolder.getName());
            }

            if (!currentFolder.exists()) {
               // The content folder itself holds the asset folders
               Iterator iterator = AssetPaths.assetFolders.iterator();

               while(iterator.hasNext()) {
                  String assetFolder = (String)iterator.next();
                  if ((new File(contentFolder, assetFolder)).exists()) {
                     currentFolder = contentFolder;
                     break;
                  }
               }
            }

            // The chosen folder is used only if it exists and holds files.
            if (currentFolder.exists() && ArrowUtil.countFiles(currentFolder) > 0) {
               folders.add(currentFolder);
            }
         }
      }

      // The legacy assets folder goes last, so it is searched after all content folders.
      File legacyAssets = new File(assetsFolder);
      if (legacyAssets.exists()) {
         folders.add(legacyAssets);
      }

      return folders;
   }

   /**
    * For each content folder, resourcepack wins over resource_pack when both hold files.
    */
   private static List listResourcePackFolders() {
      List folders = new ArrayList();
      Iterator iterator = listContentFolders().iterator();

      while(iterator.hasNext()) {
         File folder = (File)iterator.next();
         File currentFolder = new File(folder, "resourcepack/");
         if (currentFolder.exists() && ArrowUtil.countFiles(currentFolder) > 0) {
            folders.add(currentFolder);
         } else {
            currentFolder = new File(folder, "resource_pack/");
            if (currentFolder.exists() && ArrowUtil.countFiles(currentFolder) > 0) {
               folders.add(currentFolder);
            }
         }
      }

      File currentFolder = new File(resourcePackFolder);
      // The legacy resource pack folder is inserted first, so findResourcePackFile prefers it.
      if (currentFolder.exists()) {
         folders.add(0, currentFolder);
      }

      return folders;
   }

   /**
    * Non-priority folders that hold files keep their listing order, and the legacy items_packs
    * folder goes in front of them. Each priority folder is then inserted at the very front in
    * config order, so the last priority name ends up first. For example, priority [a, b] gives b,
    * a, items_packs, then the rest. Priority folders are not checked for files.
    */
   private static List listContentFolders() {
      List finalFolders = new ArrayList();
      List folders = ArrowUtil.listFiles(new File(contentsFolder), (FileFilter)File::isDirectory);

      for(int i = 0; i < folders.size(); ++i) {
         File folder = (File)folders.get(i);
         if (!PluginConfig.contentsFoldersPriority.contains(folder.getName()) && ArrowUtil.countFiles(folder) != 0) {
            finalFolders.add(folder);
         }
      }

      File cf = new File(itemsPacksFolder);
      if (cf.exists()) {
         finalFolders.add(0, cf);
      }

      // Priority folders are moved to the front
      for (String folderName : (List<String>) PluginConfig.contentsFoldersPriority) {
         for (File folder : (List<File>) folders) {
            if (folder.getName().equals(folderName)) {
               finalFolders.add(0, folder);
            }
         }
      }

      return finalFolders;
   }

   /**
    * Returns the file from the first folder in resourcePackFolders order that contains the
    * relative path, or null when none does.
    */
   public static File findResourcePackFile(String relative) {
      Iterator iterator = instance.resourcePackFolders.iterator();

      File resourcePackFolder;
      File file;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         resourcePackFolder = (File)iterator.next();
         file = new File(resourcePackFolder, relative);
      } while(!file.exists());

      return file;
   }

   /**
    * Each pack folder is tried with the path as given and then without a leading assets/, before
    * moving to the next folder. If nothing is found, content folders named after the first path
    * segment are tried, so assets/foo/textures/a.png looks for textures/a.png in a folder named
    * foo.
    */
   public static File findAssetFile(String relative) {
      String normalized = ArrowUtil.normalizePath(relative);
      String stripped = StringUtils.removeStart(normalized, "assets/");

      for (File packFolder : (List<File>) instance.packFolders) {
         File file = new File(packFolder, normalized);
         if (file.exists()) {
            return file;
         }

         File strippedFile = new File(packFolder, stripped);
         if (strippedFile.exists()) {
            return strippedFile;
         }
      }

      String namespace = null;
      String[] split = stripped.split("/");
      if (split.length > 0) {
         namespace = split[0];
      }

      for (File folder : (List<File>) instance.legacyFolders) {
         if (folder.getName().equals(namespace)) {
            File file = new File(folder, StringUtils.removeStart(stripped, namespace + "/"));
            if (file.exists()) {
               return file;
            }
         }
      }

      return null;
   }

   /**
    * Collects every match instead of only the first. Both path forms can match in the same folder,
    * and a namespace is taken only when the path has at least two segments.
    */
   public static List findAssetFiles(String relative) {
      ArrayList files = new ArrayList();
      String normalized = ArrowUtil.normalizePath(relative);
      String stripped = StringUtils.removeStart(normalized, "assets/");

      for (File packFolder : (List<File>) instance.packFolders) {
         File file = new File(packFolder, normalized);
         if (file.exists()) {
            files.add(file);
         }

         File file2 = new File(packFolder, stripped);
         if (file2.exists()) {
            files.add(file2);
         }
      }

      String namespace = null;
      String[] split = stripped.split("/");
      if (split.length > 1) {
         namespace = split[0];
      }

      for (File folder : (List<File>) instance.legacyFolders) {
         if (folder.getName().equals(namespace)) {
            File file = new File(folder, StringUtils.removeStart(stripped, namespace + "/"));
            if (file.exists()) {
               files.add(file);
            }
         }
      }

      return files;
   }

   /**
    * Lists the direct subfolders. When one is named like a known asset folder, folder itself is
    * added and the scan stops, keeping any subfolders added before it. A missing or unreadable
    * folder gives an empty list.
    */
   public static List listModelFolders(File folder) {
      List newFolders = new ArrayList();
      File[] files = folder.listFiles(File::isDirectory);
      if (files == null) {
         return newFolders;
      } else {
         for (File file : files) {
            if (AssetPaths.assetFolders.contains(file.getName())) {
               newFolders.add(file.getParentFile());
               break;
            }

            newFolders.add(file);
         }

         return newFolders;
      }
   }

   public static List<File> listAllModelFolders() {
      List modelFolders = new ArrayList();
      Iterator iterator = getInstance().packFolders.iterator();

      while(iterator.hasNext()) {
         File folder = (File)iterator.next();
         modelFolders.addAll(listModelFolders(folder));
      }

      return modelFolders;
   }

   /**
    * Keeps only .json files whose absolute path contains /models/.
    */
   public static List listModelJsonFiles() {
      List files = new ArrayList();
      Iterator iterator = listAllModelFolders().iterator();

      while(iterator.hasNext()) {
         File folder = (File)iterator.next();
         Collection items = FileUtils.listFiles(folder, new String[]{"json"}, true);
         Iterator itemsIterator = items.iterator();

         while(itemsIterator.hasNext()) {
            File item = (File)itemsIterator.next();
            String unix = ArrowUtil.absolutePath(item);
            if (unix.contains("/models/")) {
               files.add(item);
            }
         }
      }

      return files;
   }

   /**
    * Rebuilds all three folder lists. The legacy warning appears only when warns is true and
    * items_packs or the legacy assets folder exists.
    */
   private void refreshPackFolders(boolean warns) {
      this.legacyFolders = listContentFolders();
      this.packFolders = listPackFolders();
      this.resourcePackFolders = listResourcePackFolders();
      if (warns && ((new File(itemsPacksFolder)).exists() || (new File(assetsFolder)).exists())) {
         Log.warn("Detected legacy ItemsAdder pack (pre 3.3.0).");
         Log.warn("Trying to load files, unexpected results might occur.");
         Log.warn("It's adviced to follow the new guidelines: https://docs.example/ia-new-guidelines-330");
      }

   }

   /**
    * Returns true at the first item that has a cooldown and whose behaviour is not HIDDEN, and
    * false when no item qualifies.
    */
   public boolean hasVisibleItems() {
      Iterator iterator = this.itemsByNamespacedId.entrySet().iterator();

      CustomItem item;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         Map.Entry entry = (Map.Entry)iterator.next();
         item = (CustomItem)entry.getValue();
      } while(!item.hasCooldown() || item.getBehaviourOptions() == BehaviourOptions.HIDDEN);

      return true;
   }
}
