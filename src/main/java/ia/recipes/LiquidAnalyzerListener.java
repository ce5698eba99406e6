/*
 * Right-clicking with an item that has the "liquid_analyzer" callback reports what water sits at
 * the target. It names the material for untracked source or full water, or the stored custom fluid
 * id for tracked water. The handler is bound to PlayerInteractEvent through the manager's
 * itemActionListener. Outside creative, one item is used up, and only after a message naming the
 * liquid is sent.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class LiquidAnalyzerListener implements Unregisterable
{
    private final Plugin plugin;
    private final ItemManager manager;

    public LiquidAnalyzerListener(Plugin plugin, ItemManager manager)
    {
        this.plugin = plugin;
        this.manager = manager;
        EventUtils.registerOnce(this, plugin);
        manager.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (event, item, itemStack) -> onLiquidAnalyzerUse((PlayerInteractEvent) event, item, itemStack)));
    }

    @EventAnnotation
    private void onLiquidAnalyzerUse(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack)
    {
        if(ItemUtils.isOffHandInteract(event)) return;
        if(!customItem.callbacks.contains("liquid_analyzer")) return;
        // Cancelled on every analyzer click, whether or not liquid is found.
        event.setCancelled(true);
        Block block;
        // The clicked block itself is not inspected; the neighbour on the clicked face is, which
        // is where a placed fluid would sit.
        if(event.getClickedBlock() != null)
        {
            Block tempBlock = event.getClickedBlock();
            block = tempBlock.getRelative(event.getBlockFace());
        }
        else
        {
            block = SlotMapper.getTargetBlock(event.getPlayer());
        }
        if(LiquidMechanic.isWaterMaterial(block.getType()))
        {
            Levelled levelled = (Levelled) block.getBlockData();
            ChunkFluidData chunkFluidData = manager.getChunkData(block.getChunk());
            String message;
            if(!chunkFluidData.isCustomBlock(block))
            {
                // Untracked partial flow is refused. Level 3 out of a maximum of 15 gets the
                // low-level message, while level 0 passes and reports the material name.
                if(levelled.getLevel() > 0 && levelled.getLevel() < levelled.getMaximumLevel())
                {
                    event.getPlayer().sendMessage(Main.lang.get("liquid-analyzer-low-level"));
                    return;
                }
                message = block.getType().toString();
            }
            else
            {
                message = chunkFluidData.getBlockId(block);
            }
            // A tracked block with no stored id ends silently, without using up the item.
            if(message == null) return;
            event.getPlayer().sendMessage(message);
            if(event.getPlayer().getGameMode() != GameMode.CREATIVE)
                ItemUtils.decrementAmount(event.getItem());
        }
        else
        {
            event.getPlayer().sendMessage(Main.lang.get("liquid-analyzer-no-liquid"));
        }
    }
}
