/*
 * Runs a small HTTP server inside the plugin that hands out the generated pack zip, and builds the
 * URL players receive. The constructor binds and starts the server. If binding fails, the server
 * stays null and invalidUrl is set, so checkUrl prints no URL and cleanup does nothing. reloadHost
 * stores the pack hash as fileTag, which getUrl appends as a fragment. sendPack checks canApply
 * and that the zip exists before sending.
 */
package ia.recipes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Serves output/generated.zip over HTTP from this machine, on
 * resource-pack.hosting.self-host.pack-port. The URL given to players is PluginConfig.packUrl
 * (server-ip, port, /generated.zip).
 */
public class SelfHosting extends ResourcePackHosting {
    private HttpServer server;

    public SelfHosting(Plugin plugin, ResourcePackManager settings) {
        super(plugin, settings);
        // Port 8163 is used when the config key is absent.
        int port = Main.config.getInt("resource-pack.hosting.self-host.pack-port", 8163);
        try {
            // Bound on every interface, loopback included.
            server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/generated.zip", this::serve);
            server.start();
            Log.info(ChatColor.GREEN + "[Pack] Self-host listening on port " + port);
        } catch (IOException e) {
            server = null;
            this.invalidUrl = true;
            Log.error("[Pack] Self-host can't listen on port " + port + ": " + e.getMessage());
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        // The try-with-resources closes the exchange on every path, including the early error
        // return.
        try (exchange) {
            File zip = new File(ItemManager.generatedZipPath);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // A missing zip answers 404 for any method. An existing zip with a method other than
            // GET or HEAD, such as POST, answers 405. A length of -1 means no body.
            if (!zip.exists() || !(head || exchange.getRequestMethod().equals("GET"))) {
                exchange.sendResponseHeaders(zip.exists() ? 405 : 404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // HEAD gets the headers only. GET gets the file length as Content-Length, then the
            // file bytes.
            exchange.sendResponseHeaders(200, head ? -1 : zip.length());
            if (!head) Files.copy(zip.toPath(), exchange.getResponseBody());
        }
    }

    @Override
    public String getName() {
        return "self-host";
    }

    @Override
    public void cleanup() {
        // A delay of 0 stops at once, without waiting for exchanges still running.
        if (server != null) server.stop(0);
    }

    @Override
    public void checkUrl(Runnable onFinishWorkOnMain, CommandSender checker) {
        this.missingUrlCache = null;
        // The upload hint takes priority when the zip is missing. The URL line also needs a bound
        // server. The callback runs in either case.
        if (!new File(ItemManager.generatedZipPath).exists()) ResourcePackHosting.sendUploadHint(checker);
        else if (server != null) Log.send(checker, ChatColor.GREEN + "[Pack] Resourcepack self-hosted. Url: " + getUrl(false));
        if (onFinishWorkOnMain != null) onFinishWorkOnMain.run();
    }

    @Override
    public String getUrl(boolean tag) {
        // The pack hash is the tag, so players download the pack again only when it changed.
        if (tag && this.fileTag != null) return PluginConfig.packUrl + "#" + this.fileTag;
        return PluginConfig.packUrl;
    }

    @Override
    public void reloadHost() {
        super.reloadHost();
        // This hash becomes the fragment that getUrl(true) appends; a null hash leaves the plain
        // URL.
        this.fileTag = this.settings.logger.getHash();
    }

    @Override
    public void sendPack(Player player) {
        if (!canApply(player)) return;

        if (!new File(ItemManager.generatedZipPath).exists()) {
            ResourcePackHosting.sendUploadHint(player);
            return;
        }

        sendPackPacket(player, getUrl(true));
    }
}
