/*
 * Base for each way of delivering the resource pack to players. Subclasses supply the name, the
 * URL and the sending step. The base holds the shared flags that checkUrl implementations write
 * and that canApply, onPlayerJoin and JoinPackTask read. A join goes through onPlayerJoin, which
 * guides operators, waits until the pack is built and no check is running, or schedules
 * sendPackLater. sendPack then calls canApply before sendPackPacket. Static helpers open HTTP
 * connections and follow redirects by hand, and send the setup guide or the upload warning.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import dev.lone.itemsadder.Main;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public abstract class ResourcePackHosting {
    final Plugin plugin;
    public final ResourcePackManager settings;
    /**
     * Null means not yet computed; isUrlMissing fills it, and checkUrl implementations reset it to
     * null to force a new answer.
     */
    protected Boolean missingUrlCache;
    /**
     * True while a URL check's HTTP probe runs; join handling and JoinPackTask wait on it.
     */
    public boolean checking;
    public boolean invalidUrl;
    public boolean applyEnabled = true;
    /**
     * Set by URL checks from Last-Modified or ETag; getUrl(true) uses it as the fragment after
     * '#'.
     */
    public String fileTag;
    static final String UPLOAD_WARNING =
            ChatColor.RED + "Warning: You have to run " + ChatColor.YELLOW +
                    "/iazip" + ChatColor.RED + " command which will compress and upload the pack online automatically.\n" +
                    "Please read the wiki for more information: " + ChatColor.AQUA + "https://docs.example/ia-complete-install";

    public ResourcePackHosting(Plugin plugin, ResourcePackManager settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    public abstract String getName();

    public abstract void cleanup();

    public abstract void checkUrl(Runnable onFinishWorkOnMain, CommandSender checker);

    /**
     * By default this logs two blank lines and tells the sender where the pack file was saved.
     */
    public void sendPackTo(Player packZipBuilder) {
        Log.info(" ");
        Log.info(" ");
        Log.send(packZipBuilder, ChatColor.GREEN + "[Pack] Saved into " + ChatColor.AQUA + this.settings.logger.getPackPath());
    }

    public abstract String getUrl(boolean tag);

    public abstract void sendPack(Player player);

    /**
     * Always true here; PrivacyGatedHosting overrides it to hold back until its policy is
     * accepted.
     */
    public boolean canReceivePack(CommandSender sender) {
        return true;
    }

    public void sendPackLater(Player player) {
        // Runs after settings.delayTicks on an async task; the player is checked again because
        // they may have left during the delay.
        Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(this.plugin, () -> {
            if (player == null || !player.isOnline()) return;
            sendPack(player);
        }, this.settings.delayTicks);
    }

    /**
     * Counts every online player tried, including those that canApply turns away inside sendPack.
     */
    public int sendPackToAll() {
        int count = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            sendPack(player);
            count++;
        }
        return count;
    }

    /**
     * The checks run in order and stop at the first failure: pack not built, URL missing, URL
     * marked invalid, then a pack already sent to this player, which refuses without a message.
     */
    public boolean canApply(Player player) {
        if (!this.settings.logger.completed) {
            Log.send(player, Main.lang.get("resourcepack-not-ready"));
            return false;
        }
        if (isUrlMissing()) {
            showGuide(player);
            return false;
        }
        if (this.invalidUrl) {
            Log.warn("[!] Resourcepack invalid url, can't apply to player: " + this.settings.host.getUrl(true));
            Log.send(player, Main.lang.get("resourcepack-error"));
            return false;
        }
        if (this.settings.getStatus(player) == ResourcePackStatus.SERVER_SENT) return false;

        return true;
    }

    protected void sendPackPacket(Player player, String url) {
        // From 1.17 the pack goes through PopupSender with the prompt text and a kick flag that is
        // true only when kickOnDecline is set and the player lacks ia.resourcepack.bypasskick;
        // older versions get a ProtocolLib packet holding the URL and the text "null".
        if (ChatVersionFlags.isAtLeast117) {
            PopupSender.sendResourcePack(player, url, "null", this.settings.kickOnDecline && !player.hasPermission("ia.resourcepack.bypasskick"), Main.lang.getPlayerMessage("resourcepack-popup-message", player));
            return;
        }
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.RESOURCE_PACK_SEND);
        packet.getStrings().write(0, url);
        packet.getStrings().write(1, "null");
        ArrowUtil.sendPacket(player, packet);
    }

    public boolean isUrlMissing() {
        if (this.missingUrlCache == null) {
            String urlCopy = getUrl(false);
            // True only when the active host is a FallbackHosting with no URL; for other host
            // types it stays false even with an empty URL, and hasNoUrl covers that case.
            this.missingUrlCache = this.settings.host instanceof FallbackHosting && (urlCopy == null || urlCopy.isEmpty());
        }
        return this.missingUrlCache;
    }

    public boolean hasNoUrl() {
        String urlCopy = getUrl(false);
        return urlCopy == null || urlCopy.isEmpty();
    }

    public void onPlayerJoin(PlayerJoinEvent event) {
        // An operator joining with no URL gets the guide and a console warning after a delay, and
        // no pack is sent.
        if (event.getPlayer().isOp() && (isUrlMissing() || hasNoUrl())) {
            Scheduler.runLater(() -> {
                showGuide(event.getPlayer());
                Log.warn("[Pack] No URL set. Please follow the hosting tutorial " + ChatColor.AQUA + "http://docs.example/first-respack-hosting");
            }, 20L);
            return;
        }

        if (!this.settings.listener.applyOnJoin) return;

        // Reads invalidUrl from settings.host rather than from this object.
        if (this.settings.host.invalidUrl) {
            Log.warn("[!] Resourcepack invalid url, can't apply to player: " + getUrl(true));
            return;
        }

        // If the pack is not built or a check is running, JoinPackTask polls every 5 ticks and
        // sends the pack once both conditions clear.
        if (!this.settings.logger.completed || this.checking) {
            Log.send(event.getPlayer(), Main.lang.get("resourcepack-not-ready"));
            new JoinPackTask(this, event).runTaskTimerAsynchronously(Main.getInstance(), 0L, 5L);
            return;
        }

        sendPackLater(event.getPlayer());
    }

    public void reloadHost() {
        try {
            // The SHA-1 is recomputed only when the pack file exists; an IOException from hashing
            // and any other failure are logged separately, and neither is passed on.
            if (Files.exists(this.settings.logger.getPackFile().toPath())) {
                try {
                    this.settings.logger.computeSha1();
                } catch (IOException e) {
                    Log.warn("[Pack] Error calculating self-host pack SHA1: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            Log.warn("[!] Error calculating self-host pack SHA1 or compressing pack: " + e2.getMessage());
            e2.printStackTrace();
        }
    }

    /**
     * Only IOExceptions from building the URL or opening the connection reach the caller; later
     * failures, including those in redirect hops, are logged and give null.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        URL realUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        final String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-GB;     rv:1.9.2.13) Gecko/20101203 Firefox/3.6.13 (.NET CLR 3.5.30729)";
        conn.setRequestProperty("User-Agent", userAgent);

        try {
            // getResponseCode sends the request; a non-redirect answer is returned as it is, so
            // callers read its headers.
            if (!isRedirectCode(conn.getResponseCode())) return conn;

            // Redirects are followed by hand, since HttpURLConnection does not follow one that
            // changes protocol; a Location such as /files/p.zip is rebuilt from the original
            // scheme and authority.
            String manualRedirectURL = conn.getHeaderField("Location");
            if (manualRedirectURL.startsWith("/")) {
                manualRedirectURL = realUrl.getProtocol() + "://" + realUrl.getAuthority() + manualRedirectURL;
            }

            Log.info("[Pack] Original request URL: '" + url + "' redirected to: '" + manualRedirectURL + "'");
            return openConnection(manualRedirectURL); // Recursive call to handle multiple redirects
        } catch (Exception e) {
            if (e instanceof UnknownHostException) {
                Log.warn("[Pack] Can't connect to " + url + ". Error: " + e);
            } else {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 200 and every code other than 301, 302 or 303 count as non-redirects, so 307 and 308 go back
     * to the caller unchanged.
     */
    public static boolean isRedirectCode(int responseCode) {
        if (responseCode == HttpURLConnection.HTTP_OK) return false;
        return responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
    }

    public static void showGuide(CommandSender sender) {
        // Players on Version.v1_20_R1 or newer get only chat messages; older players get a guide
        // book and then the chat messages too, as any non-player sender does.
        if (sender instanceof Player) {
            if (Version.isAtLeast(Version.v1_20_R1)) {
                sendGuideMessages(sender);
                return;
            }

            try {
                ArrowUtil.openBook((Player) sender, "{pages:['[\"\",{\"text\":\"Thanks for buying ItemsAdder! \"},{\"text\":\"<3\",\"color\":\"dark_red\"},{\"text\":\"\\\\n\\\\nBefore using the plugin you have to \",\"color\":\"reset\"},{\"text\":\"finish installation\",\"bold\":true,\"underlined\":true,\"color\":\"dark_red\"},{\"text\":\" (it\\'s easy).\\\\n\\\\n\",\"color\":\"reset\"},{\"text\":\"Read how to do it here:\",\"color\":\"dark_green\"},{\"text\":\"\\\\n\",\"color\":\"reset\"},{\"text\":\"Click here: \",\"underlined\":true},{\"text\":\"> LINK <\",\"underlined\":true,\"color\":\"blue\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://docs.example/ia-complete-install\"}}]'],title:\"itemsadder first use\",author:ExampleDev}");
            } catch (Throwable e) {
                Log.error("Failed to show guide book to admin.", e);
            }
        }

        sendGuideMessages(sender);
    }

    private static void sendGuideMessages(CommandSender sender) {
        sender.sendMessage(" ");
        sender.sendMessage(" ");
        sender.sendMessage(ChatColor.YELLOW + "Welcome! Thanks for buying ItemsAdder! " + ChatColor.RED + "<3");
        sender.sendMessage(ChatColor.YELLOW + "Before using the plugin you have to finish installation (it's easy). Read the tutorial here: " + ChatColor.AQUA + "https://docs.example/ia-complete-install");
        sender.sendMessage(ChatColor.GREEN + "Have fun! :D");
        sender.sendMessage(" ");
        sender.sendMessage(" ");
    }

    /**
     * sendUploadWarning and sendUploadHint both end in sendWarning and send the same text.
     */
    public static void sendUploadWarning(CommandSender sender) {
        sendWarning(sender);
    }

    public static void sendUploadHint(CommandSender sender) {
        sendWarning(sender);
    }

    private static void sendWarning(CommandSender sender) {
        // The console gets the text as a warning log line; players and other senders get it as a
        // message.
        if (sender instanceof ConsoleCommandSender) {
            Log.warn(UPLOAD_WARNING);
        } else {
            Log.send(sender, UPLOAD_WARNING);
        }
    }
}
