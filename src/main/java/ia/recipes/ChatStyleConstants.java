package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.LoneLibs.Pointer;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.Plugin;

/**
 * Replaces ":tag:" font image tags: in chat packets, window titles, item names and lore, and
 * plain strings; in a player's chat, sign and anvil name only the images the player may use.
 */
public class ChatStyleConstants implements Unregisterable {
    /** ":id:" or ":namespace:id:". */
    public static final Pattern tagPattern = Pattern.compile(":[\\w\\-]+(:[\\w\\-]+)?:");
    /** Whether chat images get a hover text, and that text. */
    static boolean primaryStyle;
    static String secondaryStyle = "{font_image} {placeholder}";
    final PacketChatInterceptor titleAdapter;

    public ChatStyleConstants(Plugin plugin, ItemManager registry, ChatPacketRelay chat) {
        primaryStyle = Main.config.getBoolean("font_images.chat.add-hover-suggestion", true);
        titleAdapter = new PacketChatInterceptor(this, PacketAdapter.params().plugin(plugin).types(PacketType.Play.Server.OPEN_WINDOW));
        ArrowUtil.register(titleAdapter);
        EventUtils.registerOnce(this, plugin);
        if (PluginConfig.chatFontImagesEnabled) {
            PacketHandler handler = e -> ChatTextFilter.replaceInPacket(e.getPacket(), primaryStyle, secondaryStyle);
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R3)) chat.addHashListener(handler);
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R1)) chat.addListener(handler);
            else chat.addPairListener(handler, e -> ChatTextFilter.replaceInBungeePacket(e.getPacket(), primaryStyle, secondaryStyle));
        }
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        ArrowUtil.unregister(titleAdapter);
    }

    /** In the item's name and lore. */
    public static void replaceIn(CustomItem item) {
        CustomItem.translateItem(item, c -> {
            Pointer found = Pointer.point(false);
            return new TransformResult(ChatTextFilter.replaceTextTracked(c, found), (Boolean) found.v);
        });
    }

    /** Tags without an image stay as they are. */
    public static String replaceFontImages(String text) {
        return replaceFontImages(null, text);
    }

    /** Also tags whose image the player may not use; a null player may use all. */
    public static String replaceFontImages(Permissible player, String text) {
        return tagPattern.matcher(text).replaceAll(r -> {
            FontImage image = ItemManager.getInstance().fontManager.getFontImage(r.group());
            return Matcher.quoteReplacement(image == null || player != null && !player.hasPermission(image.getPermission()) ? r.group() : image.getText(false));
        });
    }

    @EventHandler(ignoreCancelled = true)
    void onChat(AsyncPlayerChatEvent e) {
        if (PluginConfig.chatFontImagesEnabled && e.getPlayer().hasPermission(Permissions.imageChatPermission))
            e.setMessage(replaceFontImages(e.getPlayer(), e.getMessage()));
    }

    @EventHandler(ignoreCancelled = true)
    void onSignChange(SignChangeEvent e) {
        if (!e.getPlayer().hasPermission(Permissions.imageSignPermission)) return;
        for (int i = 0; i < e.getLines().length; i++) e.setLine(i, replaceFontImages(e.getPlayer(), e.getLine(i)));
    }

    /** The result carries the typed name. */
    @EventHandler
    void onPrepareAnvil(PrepareAnvilEvent e) {
        HumanEntity player = e.getView().getPlayer();
        if (e.getResult() == null || !e.getResult().hasItemMeta() || !player.hasPermission(Permissions.imageAnvilPermission)) return;
        ItemMeta meta = e.getResult().getItemMeta();
        if (!meta.hasDisplayName()) return;
        meta.setDisplayName(replaceFontImages(player, meta.getDisplayName()));
        e.getResult().setItemMeta(meta);
    }
}
