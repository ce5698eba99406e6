/*
 * Implements WindowAdapter for v1_19_R2 through the NMS player handle. openWindow builds an
 * open-window packet from handle.bU.j, handle.bU.a() and a new title, sends it through handle.b.a,
 * then has Bukkit resend the inventory. getWindowId returns the same handle.bU.j, so
 * WindowFacade's slot packets carry the id that the title packet reused.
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
import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R2.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = WindowAdapter.class, version = Version.v1_19_R2)
public class WindowAdapter1_19R2 implements WindowAdapter
{
    @Override
    public void openWindow(Player p, String title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // The raw string is the key of a TranslatableContents wrapped by IChatMutableComponent.a,
        // so it goes out as a translatable component rather than literal text.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.bU.j, handle.bU.a(), IChatMutableComponent.a(new TranslatableContents(title)));
        handle.b.a(window);
        p.updateInventory();
    }

    @Override
    public void openWindow(Player p, Component title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // The cast throws ClassCastException unless Comp.componentToNms returns an
        // IChatBaseComponent of this build.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.bU.j, handle.bU.a(), (IChatBaseComponent) Comp.componentToNms(title));
        handle.b.a(window);
        p.updateInventory();
    }

    @Override
    public int getWindowId(Player p)
    {
        return ((CraftPlayer) p).getHandle().bU.j;
    }

    @Override
    public String getMaterialName(Material material)
    {
        return CraftMagicNumbers.getItem(material).a();
    }
}
