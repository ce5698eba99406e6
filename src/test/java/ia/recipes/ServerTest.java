package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.AfterAll;

/**
 * Starts the stand-in server in a fresh folder with the plug-in (from the class path) and the given content packs
 * (test resources under packs/), as a server owner would install them; stops it after the class.
 */
abstract class ServerTest {
    static File dir;

    static void start(String... packs) throws IOException, URISyntaxException {
        dir = Files.createTempDirectory("server").toFile();
        for (String pack : packs) {
            File source = new File(ServerTest.class.getResource("/packs/" + pack).toURI());
            FileUtils.copyDirectory(source, new File(dir, "plugins/CustomContent/contents/" + pack));
        }
        Main.start(dir);
    }

    /** Runs one console action; returns what it printed. */
    static String console(String line) {
        return Main.console(line);
    }

    @AfterAll
    static void stopServer() {
        Main.stop();
    }
}
