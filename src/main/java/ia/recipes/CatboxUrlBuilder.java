package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads to catbox.moe; the reply body is the file URL. The optional user hash (secret.yml
 * catbox.userhash) keeps the file in the user's account.
 */
public class CatboxUrlBuilder extends UrlBuilder {
    public CatboxUrlBuilder(CatboxHosting hosting) {
    }

    @Override
    String upload(File zip) throws IOException {
        Map<String, String> fields = new HashMap<>();
        fields.put("reqtype", "fileupload");
        if (SecretConfig.catboxUserHash != null && !SecretConfig.catboxUserHash.isEmpty())
            fields.put("userhash", SecretConfig.catboxUserHash);
        String url = post("https://catbox.moe/user/api.php", new HashMap<>(), fields, "fileToUpload", zip);
        if (!url.startsWith("http")) throw new IOException(url);
        return url;
    }
}
