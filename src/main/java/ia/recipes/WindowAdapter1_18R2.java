/*
 * Implements WindowAdapter for v1_18_R2 through the NMS player handle. openWindow builds an
 * open-window packet from handle.bV.j, handle.bV.a() and a new title, sends it through handle.b.a,
 * then asks Bukkit to resend the inventory. getWindowId returns the same handle.bV.j, so
 * WindowFacade's slot packets use the id that the title packet reused.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.chat.ChatMessage;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindow;
import net.minecraft.server.level.EntityPlayer;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = WindowAdapter.class, version = Version.v1_18_R2)
public class WindowAdapter1_18R2 implements WindowAdapter
{
    @Override
    public void openWindow(Player p, String title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // The string is wrapped in a ChatMessage, not parsed as formatted text.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.bV.j, handle.bV.a(), new ChatMessage(title) );
        handle.b.a(window);
        p.updateInventory();
    }

    @Override
    public void openWindow(Player p, Component title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // The cast throws ClassCastException unless Comp.componentToNms returns this build's
        // IChatBaseComponent.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.bV.j, handle.bV.a(), (IChatBaseComponent) Comp.componentToNms(title));
        handle.b.a(window);
        p.updateInventory();
    }

    @Override
    public int getWindowId(Player p)
    {
        return ((CraftPlayer) p).getHandle().bV.j;
    }

    @Override
    public String getMaterialName(Material material)
    {
        return CraftMagicNumbers.getItem(material).a();
    }
}
