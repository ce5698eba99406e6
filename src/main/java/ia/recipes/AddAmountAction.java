/*
 * Changes the count of the triggering item stack by a fixed signed amount. The generic handler
 * always applies it. The projectile-launch handler applies it only on servers older than 1.16 R1,
 * and only when the stack is real and non-empty; otherwise it reports failure.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;

public class AddAmountAction extends ItemAction{
    public final int amount;

    public AddAmountAction(int amount) {
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // updateInventory sends the changed count to the player's client.
        slot.setAmount(slot.getAmount() + amount);
        player.updateInventory();
        return ActionResult.success();
    }

    @Override
    public ActionResult handleProjectileLaunch(ProjectileLaunchEvent event, CustomItem item, ItemStack slot) {
        if (slot == null || slot.getType() == Material.AIR || slot.getAmount() <= 0) {
            return ActionResult.fail();
        }

        // On 1.16 R1 and later this handler changes nothing and fails. Below that, the shooter is
        // cast to Player, so it must be a player.
        if (MinecraftVersion.getVersion().getVersionId() < MinecraftVersion.MC1_16_R1.getVersionId()) {
            Player player = (Player) event.getEntity().getShooter();
            slot.setAmount(slot.getAmount() + amount);
            player.updateInventory();
            return ActionResult.success();
        }
        return ActionResult.fail();
    }
}
