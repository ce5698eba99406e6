package ia.recipes;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Builds and compresses the pack on request. Blocked while the hosting waits for the privacy
 * policy decision, which releases it.
 */
public class PackCompressor {
    public static boolean blocked;

    public static void compress(CommandSender sender, PackScope scope) {
        if (blocked) {
            Log.send(sender, ChatColor.YELLOW + "[Pack] Waiting for the privacy policy to be accepted or declined.");
            return;
        }
        ResourcePackHosting host = ItemManager.getInstance().resourcePackManager.host;
        ItemManager.getInstance().generateResourcePack(null, null, null, sender instanceof Player ? (Player) sender : null);
        blocked = host instanceof PrivacyGatedHosting && ((PrivacyGatedHosting) host).privacyPending;
    }
}
