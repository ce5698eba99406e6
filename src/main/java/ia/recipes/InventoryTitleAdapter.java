/*
 * Changes the title of the player's open container on the 1_20_R3 server classes by sending a new
 * open-window packet that reuses the container's own values and swaps only the title. It then asks
 * Bukkit to resend the inventory. It also exposes the container value the packet uses and a name
 * for a Bukkit material.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindow;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = WindowAdapter.class, version = Version.v1_20_R3)
public class InventoryTitleAdapter implements WindowAdapter {
    @Override
    public void openWindow(Player player, String title) {
        // The plain-text overload uses the title as the key of a translatable component with a
        // null fallback, so the client shows the text as given unless it matches a translation
        // key.
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // Reopen the current container with the new title
        PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(nmsPlayer.bS.j, nmsPlayer.bS.a(), IChatMutableComponent.a(new TranslatableContents(title, null, TranslatableContents.a)));
        nmsPlayer.c.b(window);
        player.updateInventory();
    }

    @Override
    public void openWindow(Player player, Component title) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(nmsPlayer.bS.j, nmsPlayer.bS.a(), (IChatBaseComponent) Comp.componentToNms(title));
        nmsPlayer.c.b(window);
        player.updateInventory();
    }

    @Override
    public int getWindowId(Player player) {
        // This is the same value both openWindow overloads pass as the packet's first argument.
        return ((CraftPlayer) player).getHandle().bS.j;
    }

    @Override
    public String getMaterialName(Material material) {
        return CraftMagicNumbers.getItem(material).a();
    }
}
