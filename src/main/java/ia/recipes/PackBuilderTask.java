package ia.recipes;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;

/**
 * Builds the pack at the end of a load when output/generated.zip is missing or older than a file
 * of the contents folder. Blocked while the hosting waits for the privacy policy decision.
 */
public class PackBuilderTask {
    public static boolean blocked;
    private final ItemManager core;

    PackBuilderTask(ItemManager core) {
        this.core = core;
    }

    public void start() {
        if (blocked) return;
        File zip = new File(ItemManager.generatedZipPath);
        File contents = new File(ItemManager.contentsFolder);
        if (zip.exists() && (!contents.exists() || FileUtils.listFiles(contents, null, true).stream().noneMatch(f -> f.lastModified() > zip.lastModified())))
            return;
        Log.info(ChatColor.AQUA + "[Pack] Contents changed since the last build, generating the resourcepack");
        core.generateResourcePack(null, null, null, null);
        ResourcePackHosting host = core.resourcePackManager.host;
        blocked = host instanceof PrivacyGatedHosting && ((PrivacyGatedHosting) host).privacyPending;
    }

    /**
     * Tears the core down and loads everything again; done runs once the load has finished.
     */
    public static void reload(Runnable done) {
        ItemManager core = ItemManager.getInstance();
        core.reload();
        core.load(done, true);
    }
}
