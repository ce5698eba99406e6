package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.bukkit.plugin.Plugin;

/**
 * Automatic upload to mc-packs.net (a PloudOS service), which serves every pack at a URL made of
 * its SHA-1.
 */
public class AutoExternalHosting extends PrivacyGatedHosting {
    public AutoExternalHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, "auto-external-host", settings, "https://ploudos.com/privacypolicy/", "auto-external-host");
        setUrlBuilder(new UrlBuilder() {
            @Override
            String upload(File zip) throws IOException {
                post("https://mc-packs.net/", new HashMap<>(), new HashMap<>(), "file", zip);
                return "https://download.mc-packs.net/pack/" + DigestUtils.sha1Hex(Files.readAllBytes(zip.toPath())) + ".zip";
            }
        });
    }
}
