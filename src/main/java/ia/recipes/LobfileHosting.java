/*
 * Uploads the built pack zip to lobfile through PrivacyGatedHosting's upload hook, authenticating
 * with the key from SecretConfig and returning the URL from the reply.
 */
package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.bukkit.plugin.Plugin;

/**
 * Automatic upload to lobfile.com with the API key of secret.yml (lobfile.api_key).
 */
public class LobfileHosting extends PrivacyGatedHosting {
    public LobfileHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, "lobfile", settings, "https://lobfile.com/privacy", "lobfile");
        setUrlBuilder(new UrlBuilder() {
            @Override
            String upload(File zip) throws IOException {
                // Checked before the file is read, so a missing or empty key fails with an
                // IOException naming the secret.yml entry.
                if (SecretConfig.lobfileApiKey == null || SecretConfig.lobfileApiKey.isEmpty())
                    throw new IOException("missing lobfile.api_key in secret.yml");
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-Key", SecretConfig.lobfileApiKey);
                Map<String, String> fields = new HashMap<>();
                // The zip's SHA-256 in hex is sent as a form field beside the file.
                fields.put("sha_256", DigestUtils.sha256Hex(Files.readAllBytes(zip.toPath())));
                JSONObject reply = JSON.parseObject(post("https://lobfile.com/api/v3/upload.php", headers, fields, "file", zip));
                // A null reply, or one whose success is not true, becomes an IOException carrying
                // the reply text.
                if (reply == null || !reply.getBooleanValue("success")) throw new IOException(String.valueOf(reply));
                return reply.getString("url");
            }
        });
    }
}
