/*
 * Implements WindowAdapter for v1_16_R3 through the NMS player handle. Both openWindow overloads
 * send an open-window packet that reuses the id and type of the player's active container but
 * carries a new title. They then ask Bukkit to resend the inventory. getWindowId returns that same
 * container id, which WindowFacade puts into its slot packets.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.server.v1_16_R3.ChatMessage;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.PacketPlayOutOpenWindow;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@NmsImplementation(type = WindowAdapter.class, version = Version.v1_16_R3)
public class WindowAdapter1_16R3 implements WindowAdapter
{
    @Override
    public void openWindow(Player p, String title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // The plain string becomes a ChatMessage built from the title alone, not parsed as
        // formatted text.
        final PacketPlayOutOpenWindow window = new PacketPlayOutOpenWindow(handle.activeContainer.windowId, handle.activeContainer.getType(), new ChatMessage(title));
        handle.playerConnection.sendPacket(window);
        p.updateInventory();
    }

    @Override
    public void openWindow(Player p, Component title)
    {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // Comp.componentToNms must produce an IChatBaseComponent of this build, or the cast throws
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
        // getStackName also goes through this description-id string.
        return CraftMagicNumbers.getItem(material).getOrCreateDescriptionId();
    }
}
