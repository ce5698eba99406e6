package dev.lone.itemsadder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;

import ia.recipes.ActivityListener;
import ia.recipes.ChatVersionFlags;
import ia.recipes.ConfigFile;
import ia.recipes.EquipmentHider;
import ia.recipes.IaBlockCommand;
import ia.recipes.IaCleanCacheCommand;
import ia.recipes.IaColorCommand;
import ia.recipes.IaCommand;
import ia.recipes.IaConfigCommand;
import ia.recipes.IaReloadCommand;
import ia.recipes.IaZipCommand;
import ia.recipes.ItemManager;
import ia.recipes.ItemRegistration;
import ia.recipes.MessageFile;
import ia.recipes.PluginConfig;
import ia.recipes.RecipeBookManager;
import ia.recipes.ReflectionUtil;
import ia.recipes.VisibilityManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's entry point. onEnable loads config.yml and messages.yml, checks the server, detects
 * the soft dependencies, creates the commands and starts the core (ItemManager).
 */
public class Main extends JavaPlugin {
    private static Main instance;
    private static boolean reloaded;

    /** config.yml of the data folder. */
    public static ConfigFile config;
    /** messages.yml of the data folder. */
    public static MessageFile lang;

    public static boolean hasCitizens, hasLibsDisguises, hasMythicMobs, hasSlimefun, hasGlowAPI, hasExecutableItems,
            hasAdvancedEnchantments, backpacksHooked, customCraftingEnabled;
    /** Set once per server run, so a reload does not start bStats again. */
    public static boolean metricsStarted;
    public static boolean dataLoaded, verbose;

    /**
     * The order matters: the instance comes first because the core's static fields read it, and
     * config.yml is migrated before it is loaded. ItemManager.init reads the config, the hook flags
     * and ChatVersionFlags, and CitizensHook and the recipe book need the loaded core.
     */
    @Override
    public void onEnable() {
        instance = this;
        reloaded = !Bukkit.getOnlinePlayers().isEmpty();
        PluginConfig.updateConfig(this);
        config = new ConfigFile(this, true, "config.yml", true, true);
        lang = new MessageFile(this, "messages.yml");
        // On failure the server is already shutting down, unless the version check is ignored.
        if (!ChatVersionFlags.checkServerAndLibs(this) && !config.getBoolean("ignore-server-compatibility-check", false)) return;
        ReflectionUtil.init();
        // The first ItemManager.load lists the content folders before it reloads the config.
        PluginConfig.loadConfig();

        PluginManager pm = getServer().getPluginManager();
        hasLibsDisguises = pm.isPluginEnabled("LibsDisguises");
        hasMythicMobs = pm.isPluginEnabled("MythicMobs");
        hasSlimefun = pm.isPluginEnabled("Slimefun");
        hasGlowAPI = pm.isPluginEnabled("GlowAPI");
        hasExecutableItems = pm.isPluginEnabled("ExecutableItems");
        hasAdvancedEnchantments = pm.isPluginEnabled("AdvancedEnchantments");
        backpacksHooked = pm.isPluginEnabled("Backpacks");
        customCraftingEnabled = pm.isPluginEnabled("CustomCrafting");

        new IaCommand();
        new IaBlockCommand();
        new IaCleanCacheCommand();
        new IaColorCommand();
        new IaConfigCommand();
        new IaZipCommand();
        new IaReloadCommand();

        ActivityListener.initialize(this);
        VisibilityManager.init();
        ItemManager.init(this);
        CitizensHook.hookIfNeeded();
        RecipeBookManager.enable();
        ItemRegistration.initialize();
    }

    /**
     * Saves the blocks and player stats with flushing, then removes the Citizens trait, the
     * equipment packet listener and the recipe book handler.
     */
    @Override
    public void onDisable() {
        if (ItemManager.getInstance() != null) ItemManager.getInstance().disable(true);
        CitizensHook.unregister();
        EquipmentHider.disable();
        RecipeBookManager.unregister();
    }

    public static Main getInstance() {
        return instance;
    }

    /** True when the plugin was enabled with players online, that is by a /reload. */
    public static boolean wasReloaded() {
        return reloaded;
    }

    public static PluginCommand pluginCommand(String name) {
        return instance.getCommand(name);
    }

    /** Disables the named plugin if it is present, and returns true if it did. */
    public static boolean disablePlugin(String name) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin(name);
        if (plugin == null) return false;
        Bukkit.getPluginManager().disablePlugin(plugin);
        return true;
    }

    /** A text resource of the plugin jar. */
    public static String readResource(String path) throws IOException {
        try (InputStream in = instance.getResource(path)) {
            if (in == null) throw new IOException("Missing resource " + path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** HTTP GET of a JSON object; the timeout applies to connecting and to reading. */
    public static JsonObject fetchJson(String url, int timeoutMs) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
