/*
 * Lazily creates one shared instance that holds the WindowAdapter supplied by ServiceLocator, and
 * uses it to push single-slot item updates to a player's client. ChatVersionFlags.isAtLeast117
 * chooses which slot packet class is sent.
 */
package ia.recipes;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class WindowFacade
{
    private final WindowAdapter adapter;

    /**
     * getInstance fills this only while it is null, so a value assigned here from elsewhere is
     * kept.
     */
    public static WindowFacade instance;

    WindowFacade()
    {
        this.adapter = (WindowAdapter) ServiceLocator.getImplementation(WindowAdapter.class);
    }

    private static WindowFacade getInstance()
    {
        if (instance == null) instance = new WindowFacade();
        return instance;
    }

    public static WindowAdapter getAdapter()
    {
        return getInstance().adapter;
    }

    public static void showItemInWindow(Player p, ItemStack stack, int slot)
    {
        // Without an explicit id, the adapter's current window id for the player is used.
        showItemInWindow(p, stack, slot, getAdapter().getWindowId(p));
    }
    public static void showItemInWindow(Player p, ItemStack stack, int slot, int windowID)
    {
        // A null stack is sent as an AIR stack instead.
        if (stack == null) stack = new ItemStack(Material.AIR);
        SetSlotPacket setSlotPacket;

        if (ChatVersionFlags.isAtLeast117)
            setSlotPacket = new SetSlotPacketExtended();
        else
            setSlotPacket = new SetSlotPacket();

        setSlotPacket.setWindowId(windowID);
        setSlotPacket.setItem(stack);
        setSlotPacket.setSlot(slot);
        setSlotPacket.sendTo(p);
    }

    public static Material parseMaterial(String val)
    {
        try
        {
            // Locale.ROOT keeps the upper-casing independent of the server locale, so
            // "diamond_sword" becomes "DIAMOND_SWORD". Unknown names get null from getMaterial.
            // Any throwable, such as one from a null val, also ends in null.
            return Material.getMaterial(val.toUpperCase(Locale.ROOT));
        }
        catch (Throwable ignored)
        {
        }
        return null;
    }
}
