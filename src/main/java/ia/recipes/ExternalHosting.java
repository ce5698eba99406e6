/*
 * Delivers a resource pack whose URL the admin sets by hand under
 * resource-pack.hosting.external-host.url in the main config, with no upload step. getUrl
 * normalizes that setting. checkUrl probes it over HTTP and records whether the answer has a zip
 * content type. sendPack gates delivery on canApply and on a URL being present. The checking and
 * invalidUrl flags it writes are read by the shared join and apply logic in ResourcePackHosting.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.net.HttpURLConnection;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ExternalHosting extends ResourcePackHosting {
    public ExternalHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, settings);
    }

    @Override
    public String getName() {
        return "external";
    }

    @Override
    public void cleanup() {
    }

    @Override
    public String getUrl(boolean tag) {
        // An absent key and an empty value both give null, which hasNoUrl and isUrlMissing treat
        // as no URL.
        String urlCopy = Main.config.getString("resource-pack.hosting.external-host.url");
        if (urlCopy == null || urlCopy.isEmpty()) {
            return null;
        }

        // Dropbox support
        if (urlCopy.endsWith("dl=0")) {
            urlCopy = urlCopy.replace("dl=0", "raw=1");
        } else if (urlCopy.endsWith("dl=1")) {
            urlCopy = urlCopy.replace("dl=1", "raw=1");
        }

        if (!urlCopy.startsWith("http://") && !urlCopy.startsWith("https://")) {
            urlCopy = "http://" + urlCopy;
        }

        // With tag set, the fileTag of settings.host is added as a fragment, so tag "123" gives
        // url#123; the fragment is not sent to the server, but it changes the URL string.
        if (tag && this.settings.host.fileTag != null) {
            return urlCopy + "#" + this.settings.host.fileTag;
        }

        return urlCopy;
    }

    @Override
    public void sendPack(Player player) {
        // canApply sends its own message or log line for every refusal except a pack already sent
        // to this player.
        if (!canApply(player)) return;

        if (this.settings.host.hasNoUrl()) {
            ResourcePackHosting.sendUploadHint(player);
            return;
        }

        sendPackPacket(player, getUrl(true));
    }

    @Override
    public void sendPackTo(Player packZipBuilder) {
        Log.info(ChatColor.GREEN + "[Pack] pack.zip successfully compressed: " + ChatColor.AQUA + ItemManager.generatedZipPath);
        Log.info(ChatColor.GREEN + "[Pack] Follow this tutorial before asking for support: " + ChatColor.AQUA + "https://wiki.example/plugin-usage/resourcepack-hosting/resourcepack-on-dropbox");
    }

    @Override
    public void checkUrl(Runnable onFinishWorkOnMain, CommandSender checker) {
        // Clears the cached missing-URL answer so isUrlMissing reads the current config again.
        this.missingUrlCache = null;
        if (isUrlMissing()) {
            ResourcePackHosting.showGuide(checker);
            return;
        }

        String urlRaw = getUrl(false);
        // On this path invalidUrl is set and onFinishWorkOnMain is not run.
        if (urlRaw == null || urlRaw.isEmpty()) {
            Log.send(checker, "" + ChatColor.RED + "[Pack] No URL set. Please upload your pack and set the 'url' in config.yml");
            this.invalidUrl = true;
            return;
        }

        String urlCopy = getUrl(true);
        Log.send(checker, "" + ChatColor.AQUA + "[Pack] Checking resourcepack url... ");
        // Runs that find checking set do nothing; the first free run makes one HTTP probe and then
        // cancels the task, so each call makes exactly one probe.
        Scheduler.runTimer((taskRef) -> {
                    if (!this.checking) {
                        try {
                            this.checking = true;
                            HttpURLConnection con = ResourcePackHosting.openConnection(urlCopy);
                            if (con != null) {
                                String ct = con.getContentType();
                                long lastModified = con.getLastModified();
                                // With skipUrlFileTypeCheck the URL counts as valid whatever its
                                // type; otherwise the zip test runs only while no earlier check
                                // marked it invalid, so such a mark stays set.
                                if (PluginConfig.skipUrlFileTypeCheck) {
                                    Log.send(checker, "" + ChatColor.YELLOW + "[Pack] Skipped url file type checking, this may cause respack apply loop if the file is not valid. Don't ask for support.");
                                    this.invalidUrl = false;
                                } else if (!this.invalidUrl) {
                                    this.invalidUrl = !ct.equals("application/zip") && !ct.equals("application/x-zip-compressed");
                                }

                                // The tag is Last-Modified in milliseconds, so 12345 gives
                                // "12345"; HttpURLConnection reports 0 when that header is absent,
                                // and the ETag header is used instead.
                                this.fileTag = Long.toString(lastModified);
                                if (lastModified == 0L) this.fileTag = con.getHeaderField("etag");

                                con.disconnect();
                                String url_check_extra_info = (lastModified != 0L) ? ", LastEdit: " + ArrowUtil.formatDate(new Date(lastModified)) : "";
                                if (this.invalidUrl) {
                                    Log.send(checker, ChatColor.RED + "[Pack] Resourcepack URL is not valid, not a zip file (external-host). Type: " + ct + url_check_extra_info + " Url: " + urlRaw);
                                } else {
                                    Log.send(checker, ChatColor.GREEN + "[Pack] Resourcepack URL is valid (external-host)" + url_check_extra_info + ". Url: " + urlRaw);
                                }
                            } else {
                                this.invalidUrl = true;
                            }
                        } catch (Exception e) {
                            Log.send(checker, "" + ChatColor.RED + "[Pack] Resourcepack URL is not valid. Please check config.yml. Url: " + urlRaw);
                            this.invalidUrl = true;
                            e.printStackTrace();
                        }

                        // The cancel and the flag reset run after both success and an exception,
                        // so JoinPackTask and later checks are not left waiting.
                        taskRef.cancel();
                        this.checking = false;
                        if (onFinishWorkOnMain != null) {
                            onFinishWorkOnMain.run();
                        }
                    }
                },
                0L, 10L);
    }

    @Override
    public void reloadHost() {
        // Clears the SHA-1 held by settings.logger instead of hashing a local pack file as the
        // base class does.
        this.settings.logger.setSha1((byte[]) null);
    }
}
