/*
 * Reads two hosting credentials from a separate secret.yml into static fields;
 * PluginConfig.loadConfig calls loadSecrets as its final step.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

public class SecretConfig {

    public static String catboxUserHash;
    public static String lobfileApiKey;

    static void loadSecrets() {
        ConfigFile configFile = new ConfigFile(Main.getInstance(), true, "secret.yml", true, true);
        catboxUserHash = configFile.getString("catbox.userhash");
        lobfileApiKey = configFile.getString("lobfile.api_key");
    }
}
