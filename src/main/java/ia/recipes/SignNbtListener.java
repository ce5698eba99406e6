/*
 * Listens for sign edits and sets the boolean NBT key "Paper.RemovedPrivateUnicode" to true on the
 * sign's tile entity. Any NBT API failure while setting it is swallowed, so the event carries on
 * either way.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.NBTTileEntity;
import dev.lone.LoneLibs.nbt.nbtapi.NbtApiException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;

public class SignNbtListener implements Unregisterable {
    private final Plugin plugin;

    public SignNbtListener(Plugin plugin) {
        this.plugin = plugin;
    }

    public void register() {
        // registerOnce is used so the listener is added a single time, even if register is called
        // again.
        EventUtils.registerOnce(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onSignChange(SignChangeEvent event) {
        NBTTileEntity tile = new NBTTileEntity(event.getBlock().getState());
        try {
            tile.setBoolean("Paper.RemovedPrivateUnicode", true);
        } catch (NbtApiException ignore) {

        }
    }
}
