/*
 * Base for hosts that upload the pack on their own, but only after an admin accepts a privacy
 * policy. Acceptance and the last uploaded pack_url are stored in a per-host YAML cache file.
 * Until acceptance, sending, join handling, URL checks and uploads are held back, and a prompt is
 * shown in chat, in the console or in a book. Once the policy is accepted, sendPackTo uploads
 * through the UrlBuilder the subclass sets and stores the returned URL. checkUrl then probes that
 * URL, recording validity and a fileTag.
 */
package ia.recipes;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public abstract class PrivacyGatedHosting extends ResourcePackHosting {
    /**
     * Cache file at storage/cache/various/<cacheFileName>.yml holding accepted-privacy and
     * pack_url.
     */
    public final ConfigFile config;
    private final String hostingName;
    private final Object privacyUrl;
    /**
     * Null until setUrlBuilder is called; checkUrl and uploadPack call it, so subclasses set it in
     * their constructor, as CatboxHosting does.
     */
    private UrlBuilder urlBuilder;
    private boolean privacyAccepted;
    public boolean privacyPending;
    /**
     * Set after each upload attempt; true when no URL came back, and checkUrl then skips its
     * upload warning.
     */
    public boolean urlMissing = false;
    /**
     * Created only while the policy is not accepted; cleanup unregisters it.
     */
    private PrivacyPrompt privacyPrompt;

    public PrivacyGatedHosting(Plugin plugin, String hostingName, ResourcePackManager settings, Object privacyUrl, String cacheFileName) {
        super(plugin, settings);
        this.config = new ConfigFile(plugin, true, "storage" + File.separator + "cache" + File.separator + "various" + File.separator + cacheFileName + ".yml", false, false, false, null);
        this.privacyUrl = privacyUrl;
        this.hostingName = hostingName;
        // A cache file with no entry counts as not accepted.
        this.privacyAccepted = this.config.getBoolean("accepted-privacy", false);
        if (!this.privacyAccepted) this.privacyPrompt = new PrivacyPrompt(plugin, this);
    }

    public void setUrlBuilder(UrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    @Override
    public String getName() {
        return this.hostingName;
    }

    @Override
    public void cleanup() {
        if (this.privacyPrompt != null) this.privacyPrompt.unregister();
    }

    @Override
    public boolean canReceivePack(CommandSender checker) {
        // When the policy is not accepted, this marks the prompt pending, prints the prompt to the
        // console with padding, and also opens the book for a player sender.
        if (this.privacyAccepted) return true;

        this.privacyPending = true;
        sendPrivacyPrompt(Bukkit.getConsoleSender(), true);
        if (checker instanceof Player) sendPrivacyBook((Player) checker);

        return false;
    }

    @Override
    public void sendPack(Player player) {
        // Before acceptance the player sees the upload warning, not the privacy prompt.
        if (!this.privacyAccepted) {
            ResourcePackHosting.sendUploadWarning(player);
            return;
        }

        if (!canApply(player)) return;

        if (hasNoUrl()) {
            ResourcePackHosting.sendUploadWarning(player);
            return;
        }

        sendPackPacket(player, getUrl(true));
    }

    @Override
    public String getUrl(boolean tag) {
        // The URL comes from this host's cache file, which uploadPack fills, not from the main
        // config.
        String urlCopy = this.config.getString("pack_url", null);
        if (urlCopy == null || urlCopy.isEmpty()) {
            return null;
        }

        if (!urlCopy.startsWith("http://") && !urlCopy.startsWith("https://")) {
            urlCopy = "http://" + urlCopy;
        }

        // Uses this object's fileTag, so tag "123" gives url#123.
        if (tag && this.fileTag != null) {
            return urlCopy + "#" + this.fileTag;
        }

        return urlCopy;
    }

    @Override
    public void sendPackTo(Player packZipBuilder) {
        // Until acceptance, the upload is withheld and the given player gets the privacy prompt.
        if (!this.privacyAccepted) {
            sendPrivacyPrompt(packZipBuilder, false);
            return;
        }

        Log.info(ChatColor.GREEN + "[Pack] Resource pack successfully compressed. Uploading...");
        uploadPack(packZipBuilder);
    }

    @Override
    public void checkUrl(Runnable onFinishWorkOnMain, CommandSender checker) {
        this.missingUrlCache = null;
        // These early returns and the missing-URL guide below do not run onFinishWorkOnMain; the
        // empty-URL branch does.
        if (this.urlBuilder.isBusy() || !this.privacyAccepted) return;

        if (isUrlMissing()) {
            ResourcePackHosting.showGuide(checker);
            return;
        }

        String urlCopy = getUrl(false);
        // The tagged URL is the one probed; the untagged one is what appears in the log lines.
        String urlTag = getUrl(true);
        if (urlTag == null || urlTag.isEmpty()) {
            if (!this.urlMissing) ResourcePackHosting.sendUploadWarning(checker);
            this.invalidUrl = true;
            if (onFinishWorkOnMain != null) onFinishWorkOnMain.run();
            return;
        }

        // Runs that find checking set do nothing; the first free run makes one probe and then
        // cancels the task.
        Scheduler.runTimer((taskRef) -> {
                    if (!this.checking) {
                        try {
                            this.checking = true;
                            HttpURLConnection con = ResourcePackHosting.openConnection(urlTag);
                            if (con != null) {
                                String ct = con.getContentType();
                                long lastModified = con.getLastModified();
                                // The zip content-type test runs only while no earlier result
                                // marked the URL invalid, so such a mark stays set.
                                if (!this.invalidUrl)
                                    this.invalidUrl = !ct.equals("application/zip") && !ct.equals("application/x-zip-compressed");

                                // Last-Modified in milliseconds becomes the tag; when it is 0
                                // because the header is absent, the ETag header is used.
                                this.fileTag = Long.toString(lastModified);
                                if (lastModified == 0L) this.fileTag = con.getHeaderField("etag");

                                con.disconnect();
                                String url_check_extra_info = (lastModified != 0L) ? ", LastEdit: " + ArrowUtil.formatDate(new Date(lastModified)) : "";
                                if (this.invalidUrl) {
                                    Log.send(checker, ChatColor.RED + "[Pack] Resourcepack URL is not valid, not a zip file (" + getName() + "). Type: " + ct + url_check_extra_info + " Url: " + urlCopy);
                                } else {
                                    Log.send(checker, ChatColor.GREEN + "[Pack] Resourcepack URL is valid (" + getName() + ")" + url_check_extra_info + ". Url: " + urlCopy);
                                }
                            } else {
                                this.invalidUrl = true;
                            }
                        } catch (Exception e) {
                            Log.send(checker, ChatColor.RED + "[Pack] Resourcepack URL is not valid. Please check config.yml. Url: " + urlCopy);
                            this.invalidUrl = true;
                            e.printStackTrace();
                        }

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
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Until the policy is accepted, join does nothing, not even show the operator guide.
        if (!this.privacyAccepted) return;

        super.onPlayerJoin(event);
    }

    public void setPrivacyAccepted(CommandSender sender, boolean accepted) {
        // Both static blocked flags are cleared whether the policy is accepted or declined.
        PackCompressor.blocked = false;
        PackBuilderTask.blocked = false;
        this.privacyPending = false;
        this.privacyAccepted = accepted;
        // The choice is saved and reloaded, so it survives restarts and later reads see the new
        // value.
        this.config.set("accepted-privacy", accepted);
        this.config.save();
        this.config.reload();
        if (accepted) {
            String msg = ChatColor.GREEN + "You accepted the privacy policy!\n" +
                    ChatColor.GRAY + "Now compressing and uploading the pack...";
            Log.send(sender, msg);
            // Acceptance starts compression of the whole pack, with PackScope.ALL, for this
            // sender.
            PackCompressor.compress(sender, PackScope.ALL);
        } else {
            String msg = ChatColor.RED + "You declined the privacy policy!\n" +
                    ChatColor.GRAY + "Please accept it or open config.yml of ItemsAdder and decide another hosting method.";
            Log.send(sender, msg);
        }
    }

    private void sendPrivacyPrompt(CommandSender sender, boolean preMsg) {
        if (preMsg) {
            // With preMsg, four blank lines go before and after the prompt so it stands out in the
            // console.
            for (int i = 0; i < 4; ++i) {
                Log.send(sender, ChatColor.RED + " ");
            }
        }
        Log.send(sender, ChatColor.YELLOW + "You have to accept the privacy policy!");
        Log.send(sender, ChatColor.YELLOW + "Click here to read: " + ChatColor.AQUA + this.privacyUrl);
        Log.send(sender, ChatColor.YELLOW + "Then use " + ChatColor.AQUA + "/acceptprivacy" + ChatColor.YELLOW + " command to accept.");
        Log.send(sender, ChatColor.YELLOW + "Open config.yml of ItemsAdder and disable " + getName() + ", then use /iareload to decline.");
        if (preMsg) {
            for (int i = 0; i < 4; ++i) {
                Log.send(sender, ChatColor.RED + " ");
            }
        }
    }

    private void uploadPack(Player packZipBuilder) {
        // A null result leaves the stored pack_url as it was and sets urlMissing; a URL replaces
        // it and is saved.
        String url = this.urlBuilder.upload(this.settings.logger, packZipBuilder);
        if (url != null) {
            this.config.set("pack_url", url);
            this.config.save();
            this.config.reload();
        }
        this.urlMissing = (url == null);
    }

    private void sendPrivacyBook(Player player) {
        // Opens a written book with a policy link plus ACCEPT and DECLINE entries that run
        // /acceptprivacy and /declineprivacy.
        ArrowUtil.openBook(player, "{pages:['[\"\",{\"text\":\"To use the automatic upload you have to accept the \",\"color\":\"gold\"},{\"text\":\"privacy policy.\",\"color\":\"dark_aqua\"},{\"text\":\"\\\\n\\\\n\",\"color\":\"reset\"},{\"text\":\"  \",\"color\":\"gold\"},{\"text\":\"Click here to\",\"underlined\":true,\"color\":\"blue\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://ploudos.com/privacypolicy/\"}},{\"text\":\" read it\",\"underlined\":true,\"color\":\"blue\"},{\"text\":\"\\\\n\\\\n\\\\n\\\\n   \",\"color\":\"reset\"},{\"text\":\"ACCEPT\",\"underlined\":true,\"color\":\"dark_green\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/acceptprivacy\"}},{\"text\":\"   \",\"color\":\"reset\"},{\"text\":\"DECLINE\",\"underlined\":true,\"color\":\"dark_red\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/declineprivacy\"}}]'],title:Book,author:\"http://minecraft.tools/\"}");
    }
}
