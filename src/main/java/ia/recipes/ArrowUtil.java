package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Small helpers shared by the whole plugin: colours, paths shown in logs, numbers, ProtocolLib
 * listeners and packets.
 */
public class ArrowUtil {

    /** The server folder, which paths in log messages are shown relative to. */
    static final String serverFolder = normalizePath(new File("").getAbsolutePath()) + "/";

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Reads "#RRGGBB", "RRGGBB" or a colour name such as "WHITE"; null when it can't be read.
     */
    public static Color parseColor(String text) {
        if (text == null) return null;
        try {
            return Color.fromRGB(Integer.parseInt(text.startsWith("#") ? text.substring(1) : text, 16) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            try {
                return Color.fromRGB(((java.awt.Color) java.awt.Color.class.getField(text.toUpperCase(Locale.ROOT)).get(null)).getRGB() & 0xFFFFFF);
            } catch (ReflectiveOperationException e2) {
                return null;
            }
        }
    }

    /** Like parseColor, as RGB; -1 when the colour can't be read. */
    public static int parseColorInt(String text) {
        Color color = parseColor(text);
        return color == null ? -1 : color.asRGB();
    }

    /** For example 0xFF0000 gives "#FF0000". */
    public static String toHex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    /** Turns '\' separators into '/'. */
    public static String normalizePath(String path) {
        return path.replace('\\', '/');
    }

    public static String absolutePath(File file) {
        return normalizePath(file.getAbsolutePath());
    }

    /** An absolute path shown relative to the server folder. */
    public static String shortPath(String absolutePath) {
        return normalizePath(absolutePath).replace(serverFolder, "");
    }

    /** The file's path relative to the server folder, with '/' separators. */
    public static String readablePath(File file) {
        return shortPath(file.getAbsolutePath());
    }

    /** Lower case, spaces as '_'. */
    public static String sanitizeName(String name) {
        return name.toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    /** Counts the files under the folder, sub-folders included; 0 when it is missing. */
    public static int countFiles(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return 0;
        int count = 0;
        for (File file : files)
            count += file.isDirectory() ? countFiles(file) : 1;
        return count;
    }

    /** The folder's direct children that pass the filter; empty when the folder is missing. */
    public static ArrayList<File> listFiles(File folder, FileFilter filter) {
        ArrayList<File> list = new ArrayList<>();
        File[] files = folder.listFiles(filter);
        if (files != null) for (File file : files) list.add(file);
        return list;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** At most two decimals, for example 7.0 gives "7" and 1.625 "1.63"; sign adds '+' to positives. */
    public static String format(double value, boolean sign) {
        return (sign && value > 0 ? "+" : "") + new DecimalFormat("0.##").format(value);
    }

    public static float round(float value, int decimals) {
        float scale = (float) Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int parseIntOr(String text, int def) {
        return isInteger(text) ? Integer.parseInt(text) : def;
    }

    /** min and max included. */
    public static int randomBetween(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static float randomBetween(float min, float max) {
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    /**
     * Names the methods on the current stack from depth 'from' (included) to 'to' (excluded),
     * where depth 0 is the method calling this one; used as a debug counter key.
     */
    public static String callerName(int from, int to) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = from + 2; i < to + 2 && i < stack.length; i++)
            sb.append(i > from + 2 ? " < " : "").append(stack[i].getClassName()).append('.').append(stack[i].getMethodName());
        return sb.toString();
    }

    /** Copies each stack, so the copy can be changed on its own. */
    public static ItemStack[] copy(ItemStack[] items) {
        ItemStack[] copy = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++)
            if (items[i] != null) copy[i] = items[i].clone();
        return copy;
    }

    /** Marks a loaded crossbow projectile with its load tag, so equal projectiles stay apart. */
    public static ItemStack tagProjectile(ItemStack item, String tag) {
        NItem nbt = new NItem(item);
        nbt.setString("IAProjectile", tag);
        nbt.save();
        return item;
    }

    /** Gun arrows make no sound of their own: the gun's actions play them. */
    public static void configureArrow(Entity arrow) {
        arrow.setSilent(true);
    }

    /** Opens a written book built from the given NBT (pages, title, author). */
    public static void openBook(Player player, String nbt) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        NItem item = new NItem(book);
        item.merge(nbt);
        item.save();
        player.openBook(book);
    }

    public static void register(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public static void unregister(PacketListener listener) {
        if (listener != null) ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /** A spawn packet for the entity of the given id. */
    public static PacketContainer createEntityPacket(int entityId) {
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.SPAWN_ENTITY);
        packet.getIntegers().write(0, entityId);
        return packet;
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        sendPacket(player, packet, true);
    }

    /** filters false skips the other packet listeners. */
    public static void sendPacket(Player player, PacketContainer packet, boolean filters) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
    }
}
