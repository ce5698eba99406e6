/*
 * Applies text effect tags to chat, commands, signs, books and anvil renames, and removes tags the
 * sender has no permission to use. The constructor registers the Bukkit handlers and, when chat
 * effects are on, hooks the chat packet relay in a way that depends on the server version. Tags
 * are of the form "<r text>", "<w text>", "<rw text>", "<j text>" and "<rj text>"; each one has
 * its own permission node, checked by applyPermittedEffects. Signs, books and anvil results are
 * rewritten only for players who hold the matching permission.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import dev.lone.LoneLibs.BooleanHolder;
import dev.lone.LoneLibs.chat.Comp;
import dev.lone.LoneLibs.nbt.nbtapi.NBTTileEntity;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.platform.bukkit.BukkitComponentSerializer;
import lonelibs.net.kyori.adventure.text.Component;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.Plugin;

public class TextEffectListener implements Unregisterable {
    /**
     * The space after the tag name is required, so "<r " doesn't match "<rw ...>". Group 1
     * captures the inner text lazily, up to the first ">".
     */
    public static final Pattern rTagPattern = Pattern.compile("<r (.*?)>",
            Pattern.CASE_INSENSITIVE);
    public static final Pattern wTagPattern = Pattern.compile("<w (.*?)>",
            Pattern.CASE_INSENSITIVE);
    public static final Pattern rwTagPattern = Pattern.compile("<rw (.*?)>",
            Pattern.CASE_INSENSITIVE);
    public static final Pattern jTagPattern = Pattern.compile("<j (.*?)>",
            Pattern.CASE_INSENSITIVE);
    public static final Pattern rjTagPattern = Pattern.compile("<rj (.*?)>",
            Pattern.CASE_INSENSITIVE);

    public TextEffectListener(Plugin plugin, ChatPacketRelay chat) {
        EventUtils.registerOnce(this, plugin);
        if (PluginConfig.chatTextEffectsEnabled) {
            // On 1.19.3 and later, both this hash listener and the listener below are added,
            // because that version also meets the 1.19.1 check.
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R3)) {
                chat.addHashListener(packet -> TextEffectUtils.convertNmsMessage(packet.getPacket()));
            }
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R1)) {
                chat.addListener(event -> {
                    PacketContainer packet = event.getPacket();
                    // When the server runs Adventure natively, color patterns are applied to field
                    // 0 before the JSON string in that same field is read.
                    if (ReflectionUtil.serverAdventure) ColorPatternUtils.applyColorsToIndex0(packet);
                    String jsonMessage = packet.getStrings().readSafely(0);
                    if (jsonMessage != null) {
                        Component component = Comp.jsonToComponent(jsonMessage);
                        component = TextEffectUtils.applyTextEffects(component);
                        packet.getStrings().write(0, Comp.componentToJson(component));
                    }
                });
            } else {
                // Before 1.19.1, one listener converts the NMS message and the other converts
                // either with color patterns (Adventure servers) or with the Bungee message
                // converter.
                chat.addPairListener(event -> TextEffectUtils.convertNmsMessage(event.getPacket()), event -> {
                    if (ReflectionUtil.serverAdventure) ColorPatternUtils.applyColorsToIndex1(event.getPacket());
                    else TextEffectUtils.convertBungeeMessage(event.getPacket());
                });
            }
        }
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
    }

    /**
     * Each tag type is checked against its own permission. r runs before rw, but because of the
     * required space neither pattern can match the other's tags.
     */
    public static String applyPermittedEffects(Player player, String message) {
        String newMessage = message;
        newMessage = stripUnpermittedTags(player, newMessage, rTagPattern, "<r", "ia.user.text_effect.use.r");
        newMessage = stripUnpermittedTags(player, newMessage, wTagPattern, "<w", "ia.user.text_effect.use.w");
        newMessage = stripUnpermittedTags(player, newMessage, rwTagPattern, "<rw", "ia.user.text_effect.use.rw");
        newMessage = stripUnpermittedTags(player, newMessage, jTagPattern, "<j", "ia.user.text_effect.use.j");
        newMessage = stripUnpermittedTags(player, newMessage, rjTagPattern, "<rj", "ia.user.text_effect.use.rj");
        return newMessage;
    }

    /**
     * Matches are found in the original input, while replacements go into the working copy. For a
     * player without the permission, "<r hi>" becomes "hi". Every copy of the same tag text is
     * replaced at its first match, so duplicates are handled at once.
     */
    public static String stripUnpermittedTags(Permissible player, String input, Pattern pattern, String tag, String permission) {
        String modifiedString = input;
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            String match = matcher.group();
            if (player.hasPermission(permission)) continue;
            // Any leftover occurrence of the tag prefix inside the inner text is removed as well.
            String newMessage = matcher.group(1).replace(tag, "");
            modifiedString = StringUtils.replace(modifiedString, match, newMessage);
        }
        return modifiedString;
    }

    public static void registerComponentHandler(CustomItem customItem) {
        CustomItem.translateItem(customItem, component -> {
            BooleanHolder textEffectFlag = BooleanHolder.empty();
            // A null permissible applies effects without a player check. The holder records
            // whether any effect was applied, and that flag is returned with the new component.
            Component newComponent = TextEffectUtils.applyPermissionedTextEffects(null, component, textEffectFlag);
            return new TransformResult(newComponent, textEffectFlag.value);
        });
    }

    /**
     * LOWEST priority strips unpermitted tags before listeners at higher priorities read the
     * message.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    void onChat(AsyncPlayerChatEvent event) {
        if (!PluginConfig.chatTextEffectsEnabled) return;
        String newMessage = applyPermittedEffects(event.getPlayer(), event.getMessage());
        event.setMessage(newMessage);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCommand(PlayerCommandPreprocessEvent event) {
        if (!PluginConfig.chatTextEffectsEnabled) return;
        String msg = event.getMessage();
        // Only messages that begin with "/" are rewritten.
        if (!msg.startsWith("/")) return;
        String newMessage = applyPermittedEffects(event.getPlayer(), event.getMessage());
        event.setMessage(newMessage);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onSignChange(SignChangeEvent event) {
        if (!PluginConfig.signTextEffectsEnabled) return;
        if (!event.getPlayer().hasPermission("ia.user.text_effect.sign")) return;
        // The lines are copied now because the rewrite runs two ticks later. By then the sign's
        // own text from the event has been applied, and it is then overwritten with JSON.
        String[] oldlines = event.getLines();
        Scheduler.runLater(() -> {
            NBTTileEntity tileEntity = new NBTTileEntity(event.getBlock().getState());
            for (int i = 0; i < oldlines.length; i++) {
                String line = oldlines[i];
                if (line == null) continue;
                Component linecomp = Component.text(line);
                linecomp = TextEffectUtils.applyTextEffects(event.getPlayer(), linecomp);
                // Sign NBT keys start at 1, so index 0 is written to "Text1". The state is updated
                // with force and physics after each line.
                tileEntity.setString("Text" + (i + 1), Comp.componentToJson(linecomp));
                ((Sign) event.getBlock().getState()).update(true, true);
            }
        }, 2L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        // Book effects are controlled by the signTextEffectsAlt setting and need their own
        // permission.
        if (!PluginConfig.signTextEffectsAlt) return; //If this feature is disabled just skip it
        if (!event.getPlayer().hasPermission("ia.user.text_effect.book")) return;
        BookMeta bookMeta = event.getNewBookMeta();

        //Apply the permitted text effects to each page
        List<Component> pageComponents = new ArrayList<>();
        for (int i = 0; i < bookMeta.getPages().size(); i++) {
            String page = bookMeta.getPages().get(i);
            Component component = TextEffectUtils.applyTextEffects(event.getPlayer(), Component.text(page));
            // Pages are added in order, so index i lines up with the original page number.
            pageComponents.add(i, component);
        }

        //Convert the page components to JSON strings
        List<String> newPages = new ArrayList<>();
        for (Component c : pageComponents) {
            newPages.add(BukkitComponentSerializer.gson().serialize(c));
        }

        //Set the book meta to a written book item stack
        ItemStack item = new ItemStack(Material.WRITTEN_BOOK);
        item.setItemMeta(bookMeta);
        String newPagesJson = ItemManager.gson.toJson(newPages);

        //Inject the new pages into the item's NBT
        NItem nItemStack = new NItem(item);
        nItemStack.merge("{pages: " + newPagesJson + "}");
        event.setNewBookMeta((BookMeta) nItemStack.getItem().getItemMeta());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    private void onAnvilClick(final InventoryClickEvent e) {
        if (!PluginConfig.anvilTextEffectsEnabled) return;
        if (!(e.getWhoClicked() instanceof Player)) return;
        if (!(e.getInventory() instanceof AnvilInventory)) return;
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
        if (!e.getWhoClicked().hasPermission("ia.user.text_effect.anvil")) return;
        ItemStack currentItem = e.getCurrentItem();
        InventoryView view = e.getView();
        int rawSlot = e.getRawSlot();
        int convertSlot = view.convertSlot(rawSlot);
        // A raw slot that matches its converted slot is in the top (anvil) inventory. Raw slot 2
        // is the result slot, so only clicks on the output are rewritten.
        if (rawSlot != convertSlot) return;
        if (rawSlot == 2) {
            NItem itemStack = new NItem(currentItem);
            // Only items that already have a display name are changed; the JSON name is parsed,
            // given effects for the clicker, written back and saved.
            if (itemStack.hasKey("display") && itemStack.getCompound("display").hasKey("Name")) {
                NCompound display = itemStack.getCompound("display");
                Component displayName = Comp.jsonToComponent(display.getString("Name"));
                displayName = TextEffectUtils.applyTextEffects(e.getWhoClicked(), displayName);
                display.setString("Name", Comp.componentToJson(displayName));
                itemStack.save();
            }
        }
    }
}
