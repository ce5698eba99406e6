package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The plugin's logger: console lines carry the plugin prefix and a colour per level, and '&' colour
 * codes in the text are translated.
 */
public class Log {

    /** pack.mcmeta description used when the pack sets none. */
    public static final String packDescription = "Resource pack";

    static void console(ChatColor color, String msg) {
        Bukkit.getConsoleSender().sendMessage(ArrowUtil.colorize("[" + Main.getInstance().getName() + "] " + color + msg));
    }

    public static void info(String msg) {
        console(ChatColor.RESET, msg);
    }

    public static void warn(String msg) {
        console(ChatColor.YELLOW, msg);
    }

    public static void warn(String msg, Throwable t) {
        warn(msg);
        t.printStackTrace();
    }

    public static void error(String msg) {
        console(ChatColor.RED, msg);
    }

    public static void error(String msg, Throwable t) {
        error(msg);
        t.printStackTrace();
    }

    /** Not gated here: each caller checks its own 'debug.*' switch of config.yml first. */
    public static void debug(String msg) {
        console(ChatColor.GRAY, "[Debug] " + msg);
    }

    /** Sends to a player or other sender; a null sender means the console. */
    public static void send(CommandSender sender, String msg) {
        if (sender == null) info(msg);
        else sender.sendMessage(ArrowUtil.colorize(msg));
    }

    /** Sends the message of the given key of the plugin's message file. */
    public static void sendLang(CommandSender sender, String key) {
        send(sender, Main.lang.get(key));
    }
}
