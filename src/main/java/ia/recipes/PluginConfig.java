/*
 * Holds the plugin's settings as public static fields that other code reads directly, and
 * loadConfig fills them from Main.config. loadConfig reads each key with a fallback, turns the
 * legacy disable switches into enabled flags, settles clashes between related options, builds the
 * self-hosted pack URL and ends by calling SecretConfig.loadSecrets. updateConfig is a separate
 * pass over config.yml on disk: it moves renamed keys to their new paths, drops retired ones and
 * saves once, and it assigns no field. The fields are static and keep their values, so a field
 * that a given load does not assign still holds what the previous load set.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.plugin.Plugin;

public class PluginConfig {

	public static boolean benchmarkDebug;
    /**
     * Address clients fetch the pack from when self-hosting is on, always ending in
     * /generated.zip; null when self-hosting is off.
     */
    public static String packUrl;
    public static boolean forceSyncLoading;
    public static String dictionaryLang;
    public static boolean realBlocksEnabled;
    public static boolean transparentRealBlocksEnabled;
    public static boolean noteRealBlocksEnabled;
    public static boolean wireRealBlocksEnabled;
    public static boolean customFireEnabled;
    public static boolean mobBehaviourEnabled;
    public static boolean fixLiquidsFlow;
    public static boolean fixFloatingBlocks;
    public static boolean handleWearHeldActions;
    @Deprecated
    public static String durabilityLore;
    @Deprecated
    public static String attackDamageLore;
    @Deprecated
    public static String attackSpeedLore;
    @Deprecated
    public static String mainHandLore;

    /**
     * Set from whether attribute-attack-damage is present, not from its value.
     */
    public static boolean attackDamageEnabled;

    public static boolean inventoryTitleFontEnabled;

    public static boolean compressPngFiles;
    public static boolean compressJsonFiles;

    public static boolean vanilla117ArmorTextures;
    public static boolean optifineArmorTextures;

    public static boolean disableLeatherArmorOverwrite;
    public static boolean logArmorsLoading;

    public static boolean logFixPacketTooLarge;

    public static boolean logConvertVanillaBlocks;
    public static boolean logFixBuggedBlocks;
    public static boolean logUnusualBlockBreak;
    public static boolean logSaveLoadEnabled;
    /**
     * Minimum milliseconds read together with logSaveLoadEnabled; neither read passes a default.
     */
    public static int logSaveLoadMinMs;
    public static boolean skipUrlFileTypeCheck;

    public static boolean logFilesLoading;
    public static boolean packetTooLargeKick;
    public static boolean customEntitiesEnabled;
    public static boolean customEmotesEnabled;
    public static boolean fastPacketsCreation;
    public static boolean bundlePackets;
    public static boolean delayPackets;
    public static boolean silkTouchSpawnerLoots;
    public static boolean fixAttackDamageLore;

    public static boolean logCaveDecoratorGeneration;
    public static boolean logCaveDecoratorLoading;
    public static boolean logWorldPopulatorGeneration;
    public static boolean logTreePopulatorGeneration;
    public static boolean logFontImagesLoading;
    public static boolean logUnknownRecipeItems;

    public static boolean tabAutocompletion;

    /**
     * After loadConfig these two are never both true.
     */
    public static boolean convertVanillaBlocks;
    public static boolean convertVanillaBlocksOnlyNewChunks;
    public static boolean fixGlitchedBlocksOnlyNewChunks;
    public static boolean fixGlitchedBlocksEnabled;

    public static List<String> contentsFoldersPriority;
    public static List<String> mergedResourcePackFolders;
    public static boolean extractUtilityAssets;

    public static boolean protectBlackScreen;
    public static boolean protectLockPlayer;
    public static boolean protectCancelMovement;
    public static boolean showNoPermissionPopup;
    public static boolean showNoPermissionChatMessage;
    /**
     * Recipe-book handler switches, each defaulting to false.
     */
    public static boolean crafterHandlerEnabled, furnaceHandlerEnabled, smokerHandlerEnabled, legacyHandlerEnabled, legacyHandlerAltEnabled;

    public static boolean chatFontImagesEnabled;
    public static boolean chatTextEffectsEnabled;
    public static boolean signTextEffectsEnabled;
    public static boolean signTextEffectsAlt;
    public static boolean anvilTextEffectsEnabled;

    public static boolean convertLegacyRegionFiles;
    public static boolean removeUnusedPalettes;

    public static int iaImageBookMaxLineLength;
    public static String placeholderFont;
    public static boolean fixForceUnicodeFontImages;

    public static boolean campfireEnhancementsEnabled;
    public static boolean campfireUnlitOnPlace;
    public static boolean campfireAllowAnyItem;
    public static boolean campfireDropWhenBroken;

    public static boolean showLegacyFurnitureFlags;

    public static boolean unlockAllOnJoin;
    public static boolean unlockOnPickupAny;
    public static boolean unlockOnPickupIngredients;
    public static boolean unlockOnItemClickAny;
    public static boolean unlockOnItemClickIngredients;

    /**
     * True if any of the four recipe-type flags below is true.
     */
    public static boolean anyRecipesEnabled;
    public static boolean craftingRecipesEnabled;
    public static boolean cookingRecipesEnabled;
    public static boolean anvilRecipesEnabled;
    public static boolean smithingRecipesEnabled;

    /**
     * Packed RGB colour forced on HUDs, or null when no colour is forced.
     */
    public static Integer hudForcedColor = null;
    public static boolean cooldownBarsEnabled;
    public static int cooldownRefreshTicks;
    public static BarColor cooldownBossbarColor;
    public static BarStyle cooldownBossbarStyle;

    public static boolean atlasSupportEnabled;

    public static boolean replaceInCustomItemNameAndLore;
    public static boolean customItemTextEffectsEnabled;

    public static boolean hideHudIfPackNotAccepted;

    public static boolean customBlocksSoundsPatchEnabled;
    public static boolean stepSoundsPatchEnabled;
    public static boolean otherSoundsPatchEnabled;
    public static boolean stepSoundsAllowNonPlayer;

    public static boolean cancelBreakWrongToolEnabled;
    public static boolean cancelBreakWrongToolActionbar;

    public static boolean textEffectsEnabled;

    public static boolean hideScoreboardNumbersOldClients;
    public static boolean hideScoreboardNumbers;

    public static boolean showDurabilityInIaMenu;
    public static boolean showDurabilityInInventory;

    /**
     * Each later flag that depends on an earlier one is read after it: customEmotesEnabled uses
     * customEntitiesEnabled, the text-effect flags use textEffectsEnabled and anyRecipesEnabled
     * uses the four recipe flags. Keys read without a default get whatever ConfigFile returns for
     * a missing key.
     */
    public static void loadConfig() {
        // Main.config is the same object that some lines below use directly.
        ConfigFile configFile = Main.config;
        benchmarkDebug = configFile.getBoolean("debug.benchmark", false);
        forceSyncLoading = configFile.getBoolean("config_files.force-sync-loading", false);
        dictionaryLang = configFile.getString("config_files.dictionaries-lang");

        // The long switch is read with the short switch as its fallback, so the long key wins when
        // present and the short one applies otherwise, and the result is inverted. Example: a
        // config holding only disable-REAL: true gives inner true, outer missing so true, and
        // realBlocksEnabled false; with neither key both reads give false and the feature stays
        // enabled. The next four lines follow the same pattern.
        realBlocksEnabled = !(configFile.getBoolean("blocks.disable-REAL-behaviour__DISABLE_AT_YOUR_OWN_RISK", configFile.getBoolean("blocks.disable-REAL", false)));
        transparentRealBlocksEnabled = !(configFile.getBoolean("blocks.disable-REAL_TRANSPARENT-behaviour__DISABLE_AT_YOUR_OWN_RISK", configFile.getBoolean("blocks.disable-REAL_TRANSPARENT", false)));
        noteRealBlocksEnabled = !(configFile.getBoolean("blocks.disable-REAL_NOTE-behaviour__DISABLE_AT_YOUR_OWN_RISK", configFile.getBoolean("blocks.disable-REAL_NOTE", false)));
        wireRealBlocksEnabled = !(configFile.getBoolean("blocks.disable-REAL_WIRE-behaviour__DISABLE_AT_YOUR_OWN_RISK", configFile.getBoolean("blocks.disable-REAL_WIRE", false)));
        customFireEnabled = !(configFile.getBoolean("blocks.disable-CUSTOM_FIRE-behaviour", configFile.getBoolean("blocks.disable-FIRE", false)));
        // Mob behaviour has no short fallback key, so only the long switch is inverted.
        mobBehaviourEnabled = !configFile.getBoolean("mobs.disable-MOB-behaviour__DISABLE_AT_YOUR_OWN_RISK", false);
        fixLiquidsFlow = configFile.getBoolean("blocks.fix-liquids-flow", true);
        fixFloatingBlocks = configFile.getBoolean("blocks.fix-floating-blocks", true);

        attackDamageEnabled = Main.config.contains("attribute-attack-damage");
        // The deprecated templates keep only their fixed text: replacing the placeholders with
        // empty strings turns the default "&7Durability: {value} / {max}" into "&7Durability:  / "
        // and " &2{value} Attack Damage" into " &2 Attack Damage".
        durabilityLore = Main.config.getString("lore-durability", "&7Durability: {value} / {max}").replace("{value}", "").replace("{max}", "");
        attackDamageLore = Main.config.getString("attribute-attack-damage", " &2{value} Attack Damage").replace("{value}", "");
        attackSpeedLore = Main.config.getString("attribute-attack-speed", " &2{value} Attack Speed").replace("{value}", "");
        // Section-sign colour codes are removed from the main-hand text by ChatColor.stripColor;
        // it defaults to an empty string.
        mainHandLore = ChatColor.stripColor(Main.config.getString("attribute-when-in-main-hand", ""));

        handleWearHeldActions = configFile.getBoolean("items.handle-wear-held-actions-on-unexpected-inventory-changes");
        inventoryTitleFontEnabled = configFile.getBoolean("font_images.inventory-title.enabled");

        compressPngFiles = configFile.getBoolean("resource-pack.zip.compress-png-files");
        compressJsonFiles = configFile.getBoolean("resource-pack.zip.compress-json-files");
        vanilla117ArmorTextures = configFile.getBoolean("resource-pack.zip.generate-custom-armors-textures.vanilla_1_17", false);
        optifineArmorTextures = configFile.getBoolean("resource-pack.zip.generate-custom-armors-textures.optifine", false);

        disableLeatherArmorOverwrite = configFile.getBoolean("resource-pack.zip.disable-overwrite-leather-armor-layers-textures", false);
        logArmorsLoading = configFile.getBoolean("debug.items.log-armors-loading", false);
        logFixPacketTooLarge = configFile.getBoolean("debug.recipes.log-fix-packet-too-large", false);
        logConvertVanillaBlocks = configFile.getBoolean("debug.blocks.log-convert-vanilla-blocks", false);
        logFixBuggedBlocks = configFile.getBoolean("debug.blocks.log-fix-bugged-blocks", false);
        logUnusualBlockBreak = configFile.getBoolean("debug.blocks.log-unusual-block-break", false);
        logSaveLoadEnabled = Main.config.getBoolean("debug.blocks.log-save-load.enabled");
        logSaveLoadMinMs = Main.config.getInt("debug.blocks.log-save-load.min-ms");
        skipUrlFileTypeCheck = configFile.getBoolean("resource-pack.hosting.external-host.skip-url-file-type-check___DONT_ASK_HELP_IF_SET_TRUE", false);

        logFilesLoading = configFile.getBoolean("debug.items.log-files-loading", false);
        packetTooLargeKick = configFile.getBoolean("recipes.fix-packet-too-large-kick", false);
        customEntitiesEnabled = configFile.getBoolean("entities.custom-entitites.enabled", true);
        // Emotes need custom entities: with entities off, short-circuit && never reads the emotes
        // key and the flag is false.
        customEmotesEnabled = customEntitiesEnabled && configFile.getBoolean("entities.custom-entitites.emotes", true);
        fastPacketsCreation = configFile.getBoolean("entities.custom-entitites.expert_users.fast_packets_creation", true);
        bundlePackets = configFile.getBoolean("entities.custom-entitites.expert_users.bundle_packets", true);
        delayPackets = configFile.getBoolean("entities.custom-entitites.expert_users.delay_packets", false);

        // Version gate applied after the key is read: on a server whose minor version is 16, for
        // example, an enabled emotes setting is logged as an error and forced off.
        if (customEmotesEnabled && ChatVersionFlags.serverMinorVersion < 17) {
            Log.error("Custom player emotes require Minecraft 1.17+. Feature disabled.");
            customEmotesEnabled = false;
        }

        silkTouchSpawnerLoots =  configFile.getBoolean("loots.allow-loots-drop-from-spawners-using-silk-touch", false);
        fixAttackDamageLore = configFile.getBoolean("items.fix-show-attack-and-damage-as-lore", true);

        logCaveDecoratorGeneration = configFile.getBoolean("debug.cave-decorators.log-generation", false);
        logCaveDecoratorLoading = configFile.getBoolean("debug.cave-decorators.log-loading", false);
        logWorldPopulatorGeneration = configFile.getBoolean("debug.worlds-populators.log-generation");
        logTreePopulatorGeneration = configFile.getBoolean("debug.trees-populators.log-generation");
        logUnknownRecipeItems = configFile.getBoolean("debug.recipes.log-recipes-unknown-item");

        tabAutocompletion = configFile.getBoolean("font_images.chat.tab-autocompletion_1_19_1_plus", true);

        convertVanillaBlocks = configFile.getBoolean("blocks.convert-vanilla-blocks.enabled", false);
        convertVanillaBlocksOnlyNewChunks = configFile.getBoolean("blocks.convert-vanilla-blocks.only-new-chunks", true);
        fixGlitchedBlocksOnlyNewChunks = Main.config.getBoolean("blocks.fix-glitched-blocks.only-new-chunks", false);
        fixGlitchedBlocksEnabled = Main.config.getBoolean("blocks.fix-glitched-blocks.enabled", true);

        // The two block-rewriting options exclude each other; if both are true, both are turned
        // off with a warning and neither wins. Because fixGlitchedBlocksEnabled defaults to true,
        // enabling convert-vanilla-blocks without also setting fix-glitched-blocks.enabled to
        // false disables both.
        if (convertVanillaBlocks && fixGlitchedBlocksEnabled) {
            Log.warn("Can't use both 'convert-vanilla-blocks' and 'fix-glitched-blocks'. Decide one of them. Check config.yml");
            convertVanillaBlocks = false;
            fixGlitchedBlocksEnabled = false;
        }

        // Both folder lists are reversed in place right after reading, so a config list of a, b, c
        // is held as c, b, a and readers of these fields see the last-listed folder first.
        contentsFoldersPriority = configFile.getStringList("resource-pack.zip.contents-folders-priority");
        Collections.reverse(contentsFoldersPriority);
        mergedResourcePackFolders = configFile.getStringList("resource-pack.zip.merge_other_plugins_resourcepacks_folders");
        Collections.reverse(mergedResourcePackFolders);

        if (configFile.getBoolean("resource-pack.hosting.self-host.enabled")) {
            if (!configFile.getBoolean("resource-pack.hosting.self-host.append-port", true)) {
                packUrl = configFile.getString("resource-pack.hosting.self-host.server-ip");
            } else {
                packUrl = String.format("%s:%s", configFile.getString("resource-pack.hosting.self-host.server-ip"), configFile.getString("resource-pack.hosting.self-host.pack-port"));
            }
            if (!packUrl.startsWith("http://") && !packUrl.startsWith("https://")) {
                packUrl = "http://" + packUrl;
            }
            packUrl += "/generated.zip";
        } else {
            packUrl = null;
        }

        unlockAllOnJoin = Main.config.getBoolean("recipes.custom-recipes.unlock.all-on-join", false);
        unlockOnPickupAny = Main.config.getBoolean("recipes.custom-recipes.unlock.on-pickup.any", false);
        unlockOnPickupIngredients = Main.config.getBoolean("recipes.custom-recipes.unlock.on-pickup.ingredients", false);
        unlockOnItemClickAny = Main.config.getBoolean("recipes.custom-recipes.unlock.on-item-click.any", false);
        unlockOnItemClickIngredients = Main.config.getBoolean("recipes.custom-recipes.unlock.on-item-click.ingredients", false);

        extractUtilityAssets = configFile.getBoolean("resource-pack.zip.extract_internal_utility_assets", true);

        protectBlackScreen = configFile.getBoolean("resource-pack.protect-player.black-screen", false);
        protectLockPlayer = configFile.getBoolean("resource-pack.protect-player.lock-player", true);
        protectCancelMovement = configFile.getBoolean("resource-pack.protect-player.cancel-movement", false);

        showNoPermissionPopup = configFile.getBoolean("recipes.show-no-permission-popup-in-recipebook", true);
        showNoPermissionChatMessage = configFile.getBoolean("recipes.show-no-permission-chat-message", true);
        crafterHandlerEnabled = configFile.getBoolean("recipes.recipe-book.handlers.crafter", false);
        furnaceHandlerEnabled = configFile.getBoolean("recipes.recipe-book.handlers.furnace", false);
        smokerHandlerEnabled = configFile.getBoolean("recipes.recipe-book.handlers.smoker", false);
        legacyHandlerEnabled = configFile.getBoolean("recipes.recipe-book.handlers.legacy", false);
        legacyHandlerAltEnabled = configFile.getBoolean("recipes.recipe-book.handlers.legacy-alt", false);

        chatFontImagesEnabled = configFile.getBoolean("font_images.chat.enabled", true);
        textEffectsEnabled = configFile.getBoolean("effects.text-effects.enabled", true);
        // Each text-effect flag is ANDed with the master textEffectsEnabled switch, so turning the
        // master off forces all of them off whatever their own keys say; only the custom-item one
        // passes a default of true.
        chatTextEffectsEnabled = textEffectsEnabled && configFile.getBoolean("effects.text-effects.chat.enabled");
        signTextEffectsEnabled = textEffectsEnabled && configFile.getBoolean("effects.text-effects.sign.enabled");
        signTextEffectsAlt = textEffectsEnabled && configFile.getBoolean("effects.text-effects.sign.enabled");
        anvilTextEffectsEnabled = textEffectsEnabled && configFile.getBoolean("effects.text-effects.anvil.enabled");
        customItemTextEffectsEnabled = textEffectsEnabled && configFile.getBoolean("effects.text-effects.customitem-name-and-lore.enabled", true);

        convertLegacyRegionFiles = configFile.getBoolean("blocks.convert-legacy-ia-region-files", true);
        removeUnusedPalettes = configFile.getBoolean("blocks.remove-unused-palettes-on-region-save", true);

        iaImageBookMaxLineLength = configFile.getInt("font_images.iaimage-book.max-line-length", 16);
        placeholderFont = configFile.getString("font_images.iaimage-book.placeholder-font", "minecraft:default");

        fixForceUnicodeFontImages = configFile.getBoolean("resource-pack.fix_force_unicode_font_images", true);

        campfireEnhancementsEnabled = configFile.getBoolean("blocks.campfire_enhancements.enable", true);
        // The sub-flags are read only here, so with enhancements off they keep their earlier
        // values: false before any load, or whatever a previous load with enhancements on set.
        if (campfireEnhancementsEnabled) {
            campfireUnlitOnPlace = configFile.getBoolean("blocks.campfire_enhancements.unlit_on_place", true);
            campfireAllowAnyItem = configFile.getBoolean("blocks.campfire_enhancements.allow_any_item", true);
            campfireDropWhenBroken = configFile.getBoolean("blocks.campfire_enhancements.drop_when_broken", true);
        }

        showLegacyFurnitureFlags = configFile.getBoolean("compatibility.worldguard.show_legacy_furniture_flags", false);

        craftingRecipesEnabled = configFile.getBoolean("recipes.crafting.enabled", true);
        cookingRecipesEnabled = configFile.getBoolean("recipes.cooking.enabled", true);
        anvilRecipesEnabled = configFile.getBoolean("recipes.anvil.enabled", true);
        smithingRecipesEnabled = configFile.getBoolean("recipes.smithing.enabled", true);
        anyRecipesEnabled = craftingRecipesEnabled || cookingRecipesEnabled || anvilRecipesEnabled || smithingRecipesEnabled;

        // A forced colour is computed only when both huds.enabled and huds.force_color.enabled are
        // true, each defaulting to true; the colour string, white by default, is parsed and stored
        // as its packed RGB integer, and in every other case the field is reset to null.
        if (configFile.getBoolean("huds.enabled", true) && configFile.getBoolean("huds.force_color.enabled", true)) {
            hudForcedColor = ArrowUtil.parseColor(configFile.getString("huds.force_color.color", "#FFFFFF")).asRGB();
        } else {
            hudForcedColor = null;
        }

        cooldownBarsEnabled = configFile.getBoolean("cooldown_bars.enabled", true);
        cooldownRefreshTicks = configFile.getInt("cooldown_bars.refresh_ticks", 1);
        // getEnum falls back to the given constant and runs the callback when the value can't be
        // used, so an unknown bossbar colour yields WHITE plus a warning; the style below does the
        // same with SOLID.
        cooldownBossbarColor = configFile.getEnum("cooldown_bars.bossbar.color", BarColor.class, BarColor.WHITE, (Consumer<String>) msg -> {
            Log.warn("Invalid color for cooldown bossbar in config.yml. Using default WHITE.");
        });
        cooldownBossbarStyle = configFile.getEnum("cooldown_bars.bossbar.style", BarStyle.class, BarStyle.SOLID, (Consumer<String>) msg -> {
            Log.warn("Invalid style for cooldown bossbar in config.yml. Using default SOLID.");
        });

        atlasSupportEnabled = configFile.getBoolean("resource-pack.1_19_3_atlas_support", true);

        replaceInCustomItemNameAndLore = configFile.getBoolean("font_images.replace-in-customitem-name-and-lore", true);

        hideHudIfPackNotAccepted = configFile.getBoolean("huds.hide_if_pack_not_accepted", true);

        customBlocksSoundsPatchEnabled = configFile.getBoolean("resource-pack.custom_blocks_sounds_patch.enabled", true);
        stepSoundsPatchEnabled = configFile.getBoolean("resource-pack.custom_blocks_sounds_patch.step.enabled", true);
        stepSoundsAllowNonPlayer = configFile.getBoolean("resource-pack.custom_blocks_sounds_patch.step.allow_non_player", true);
        otherSoundsPatchEnabled = configFile.getBoolean("resource-pack.custom_blocks_sounds_patch.other", true);

        cancelBreakWrongToolEnabled = configFile.getBoolean("blocks.cancel-break-wrong-tool.enabled", true);
        cancelBreakWrongToolActionbar = configFile.getBoolean("blocks.cancel-break-wrong-tool.send-actionbar", true);

        hideScoreboardNumbersOldClients = configFile.getBoolean("effects.hide-scoreboard-numbers-old-clients", false);
        hideScoreboardNumbers = configFile.getBoolean("effects.hide-scoreboard-numbers", false);

        showDurabilityInInventory = configFile.getBoolean("items.show_item_durability.in_inventory", false);
        showDurabilityInIaMenu = configFile.getBoolean("items.show_item_durability.in_ia_menu", true);

        logFontImagesLoading = configFile.getBoolean("debug.items.log-font-images-loading");

        // Secret settings come from their own file and are reloaded on every call to loadConfig.
        SecretConfig.loadSecrets();
    }

    /**
     * Migrates an older config.yml in place: legacy keys that are present are moved or translated
     * to their current paths, retired keys are removed, a few missing keys are given values, and
     * the file is saved once at the end. Several moves chain into each other and must keep their
     * order.
     */
    public static void updateConfig(Plugin plugin) {
        ConfigEditor config;
        try {
            config = new ConfigEditor(plugin, true, "config.yml", true, null);
        } catch (FileNotFoundException e) {
            // A missing config.yml ends the migration here; nothing is removed or saved.
            return;
        }
        // Retired keys are deleted with no replacement.
        config.remove("config_files.legacy_pack");
        config.remove("config_files.extract-default-items");
        config.remove("config_files.extract-default-configs");

        // The long disable switches are renamed to the short keys that loadConfig reads as
        // fallbacks, so each value still reaches the same flag.
        moveSetting(config, "blocks.disable-REAL-behaviour__DISABLE_AT_YOUR_OWN_RISK", "blocks.disable-REAL", false);
        moveSetting(config, "blocks.disable-REAL_TRANSPARENT-behaviour__DISABLE_AT_YOUR_OWN_RISK", "blocks.disable-REAL_TRANSPARENT", false);
        moveSetting(config, "blocks.disable-REAL_NOTE-behaviour__DISABLE_AT_YOUR_OWN_RISK", "blocks.disable-REAL_NOTE", false);
        moveSetting(config, "blocks.disable-REAL_WIRE-behaviour__DISABLE_AT_YOUR_OWN_RISK", "blocks.disable-REAL_WIRE", true);
        moveSetting(config, "blocks.disable-CUSTOM_FIRE-behaviour", "blocks.disable-FIRE", false);

        // Hosting options move under resource-pack.hosting, where loadConfig reads
        // self-host.enabled, server-ip and pack-port.
        moveSetting(config, "resource-pack.no-host.enabled", "resource-pack.hosting.no-host.enabled", false);
        moveSetting(config, "resource-pack.auto-external-host.enabled", "resource-pack.hosting.auto-external-host.enabled", false);
        moveSetting(config, "resource-pack.self-host.enabled", "resource-pack.hosting.self-host.enabled", false);
        moveSetting(config, "resource-pack.self-host.server-ip", "resource-pack.hosting.self-host.server-ip", "127.0.0.1");
        moveSetting(config, "resource-pack.self-host.pack-port", "resource-pack.hosting.self-host.pack-port", 8163);
        moveSetting(config, "resource-pack.external-host.enabled", "resource-pack.hosting.external-host.enabled", false);
        moveSetting(config, "resource-pack.external-host.url", "resource-pack.hosting.external-host.url", "");

        // These three moves run in order and chain: the oldest key goes to
        // protect-file-from-unzip.enabled, then the next call moves .enabled on to protection_1.
        // Example: a config holding only the __DISABLE_IF_ANY_PROBLEM key set to false ends with
        // protection_1 false and no .enabled key; the extreme key moves separately to
        // protection_2.
        moveSetting(config,
                "resource-pack.zip.protect-file-from-unzip__DISABLE_IF_ANY_PROBLEM",
                "resource-pack.zip.protect-file-from-unzip.enabled",
                true
        );
        moveSetting(config,
                "resource-pack.zip.protect-file-from-unzip.enabled",
                "resource-pack.zip.protect-file-from-unzip.protection_1",
                true
        );
        moveSetting(config,
                "resource-pack.zip.protect-file-from-unzip.extreme",
                "resource-pack.zip.protect-file-from-unzip.protection_2",
                true
        );
        // When protect-file-from-unzip is itself a plain Boolean rather than a section, its value
        // is moved to .enabled. This runs after the chain above, so such a value stays at .enabled
        // in this pass and does not reach protection_1.
        if (config.get("resource-pack.zip.protect-file-from-unzip", (Object) null) instanceof Boolean) {
            moveSetting(config,
                    "resource-pack.zip.protect-file-from-unzip",
                    "resource-pack.zip.protect-file-from-unzip.enabled",
                    true
            );
        }

        moveSetting(config, "resource-pack.zip.overwrite-vanilla-lang-json__DISABLE_AT_YOUR_OWN_RISK", "resource-pack.zip.overwrite-vanilla-lang-json", false);
        config.remove("resource-pack.zip.overwrite-vanilla-lang-json");

        moveSetting(config, "font_images.chat.add-hover-suggestion_PAPER_ONLY", "font_images.chat.add-hover-suggestion", true);
        moveSetting(config, "font_images.chat.replace-in-customitems-name-and-lore", "font_images.replace-in-customitems-name-and-lore", true);

        // The old minify-json switch becomes compress-json-files, which loadConfig reads into
        // compressJsonFiles.
        moveSetting(config, "config_files.minify-json", "resource-pack.zip.compress-json-files", true);
        config.remove("font_images.chat.reset-color-to-white");

        // The old enabled/mode pair becomes the two booleans loadConfig reads. Enabled with mode
        // OPTIFINE gives vanilla_1_17 false and optifine true; enabled with no mode uses
        // VANILLA_1_17 and gives the reverse; a mode in any other spelling, lowercase included,
        // gives both false; disabled sets both false. Without the enabled key nothing is written
        // here.
        if (config.contains("resource-pack.zip.generate-custom-armors-textures.enabled")) {
            if (config.getBoolean("resource-pack.zip.generate-custom-armors-textures.enabled", true)) {
                String mode = config.getString("resource-pack.zip.generate-custom-armors-textures.mode", "VANILLA_1_17");
                config.set("resource-pack.zip.generate-custom-armors-textures.vanilla_1_17", mode.equals("VANILLA_1_17"));
                config.set("resource-pack.zip.generate-custom-armors-textures.optifine", mode.equals("OPTIFINE"));

            } else {
                config.set("resource-pack.zip.generate-custom-armors-textures.vanilla_1_17", false);
                config.set("resource-pack.zip.generate-custom-armors-textures.optifine", false);
            }
        }

        config.remove("resource-pack.zip.fix_transparent_noteblocks__disable-for-more-performance");
        // These removals come after the translation above has read enabled and mode; removing them
        // earlier would lose the chosen mode.
        config.remove("resource-pack.zip.generate-custom-armors-textures.enabled");
        config.remove("resource-pack.zip.generate-custom-armors-textures.mode");
        config.remove("resource-pack.zip.generate-custom-armors-textures._");

        config.remove("font_images.tab-header-footer");
        config.remove("effects.text-effects.tab-header-footer");

        config.remove("blocks.fix-glitched-blocks.search-also-in-these-biomes");

        config.remove("resource-pack.zip.overwrite-vanilla-models__DISABLE_AT_YOUR_OWN_RISK");
        config.remove("resource-pack.zip.overwrite-vanilla-models");

        config.remove("debug.blocks.log-save-on-unload");
        // The old log-save switch becomes log-save-load.enabled, keeping its value with false as
        // fallback, and the old key is then deleted.
        if (config.contains("debug.blocks.log-save")) {
            config.set("debug.blocks.log-save-load.enabled", config.getBoolean("debug.blocks.log-save", false));
            config.remove("debug.blocks.log-save");
        }

        // Campfire options move under campfire_enhancements, where loadConfig reads them only
        // while enhancements are enabled.
        moveSetting(config, "blocks.campfire.unlit-on-place", "blocks.campfire_enhancements.unlit_on_place", true);
        moveSetting(config, "blocks.campfire.allow-any-item", "blocks.campfire_enhancements.allow_any_item", true);
        moveSetting(config, "blocks.campfire.drop_when_broken", "blocks.campfire_enhancements.drop_when_broken", true);
        // A config lacking this key gets true written, so after this pass the loader finds true
        // instead of falling back to its default of false.
        if (!config.contains("compatibility.worldguard.show_legacy_furniture_flags")) {
            config.set("compatibility.worldguard.show_legacy_furniture_flags", true);
        }

        // optimized-packets becomes the fast_packets_creation switch that loadConfig reads.
        moveSetting(config, "entities.custom-entitites.optimized-packets", "entities.custom-entitites.expert_users.fast_packets_creation", true);

        // A missing enabled key is written as false, though loadConfig's own default for it is
        // true.
        if (!config.contains("resource-pack.custom_blocks_sounds_patch.enabled")) {
            config.set("resource-pack.custom_blocks_sounds_patch.enabled", false);
        }

        if (!config.contains("effects.hide-scoreboard-numbers") && !config.contains("effects.hide-scoreboard-numbers-old-clients")) {
            config.set("effects.hide-scoreboard-numbers-old-clients", config.contains("effects.hide-scoreboard-numbers"));
        }

        // The old hide switch is inverted into show_item_durability.in_inventory: hide true
        // becomes show false.
        if (config.contains("items.hide-custom-durability-lore")) {
            config.set("items.show_item_durability.in_inventory", !config.getBoolean("items.hide-custom-durability-lore"));
        }

        moveSetting(config, "effects.text-effects.replace-in-customitems-name-and-lore", "effects.text-effects.customitems-name-and-lore.enabled", true);

        // Writes the migrated config in a single save after every edit above.
        config.save();
    }

    // Moves a legacy setting to its new path, keeping its value.
    private static void moveSetting(ConfigEditor config, String old, String newPath, Object def) {
        // Does nothing when the old key is absent, so rerunning on a migrated file leaves that key
        // alone. The value is read with def as fallback, the old key is set to null and the value
        // is then written at newPath; the chained calls above depend on the old key being cleared.
        if (config.contains(old)) {
            Object val = config.get(old, def);
            config.set(old, null);
            config.set(newPath, val);
        }
    }

    /**
     * True when chat font images are on or chat text effects are on; both flags are assigned in
     * loadConfig, so before its first call this returns false.
     */
    public static boolean areChatEffectsEnabled() {
        return chatFontImagesEnabled || (textEffectsEnabled && chatTextEffectsEnabled);
    }
}
