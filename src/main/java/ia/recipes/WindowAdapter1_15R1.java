/*
 * Implements WindowAdapter for v1_15_R1 through the NMS player handle. Both openWindow overloads
 * send an open-window packet that carries the id and type of the player's active container with a
 * new title. They then ask Bukkit to resend the inventory. getWindowId returns that same container
 * id, which WindowFacade places in its slot packets.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.server.v1_15_R1.ChatMessage;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.IChatBaseComponent;
import net.minecraft.server.v1_15_R1.PacketPlayOutOpenWindow;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = WindowAdapter.class, version = Version.v1_15_R1)
public class WindowAdapter1_15R1 implements WindowAdapter
{
    @Override
    public void openWindow(Player p, String title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // The plain string is wrapped in a ChatMessage with an empty argument array, not parsed as
        // formatted text.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.activeContainer.windowId, handle.activeContainer.getType(), new ChatMessage(title, new Object[0]));
        handle.playerConnection.sendPacket(window);
        p.updateInventory();
    }

    @Override
    public void openWindow(Player p, Component title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // Comp.componentToNms must return an IChatBaseComponent of this build, or the cast throws
        // ClassCastException.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.activeContainer.windowId, handle.activeContainer.getType(), (IChatBaseComponent) Comp.componentToNms(title));
        handle.playerConnection.sendPacket(window);
        p.updateInventory();
    }

    @Override
    public int getWindowId(Player p)
    {
        return ((CraftPlayer) p).getHandle().activeContainer.windowId;
    }

    @Override
    public String getMaterialName(Material material)
    {
        // The string the NMS item's getName returns; getStackName depends on it.
        return CraftMagicNumbers.getItem(material).getName();
    }
}
