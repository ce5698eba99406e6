// Stand-in for fastnbt's lonelibs.dev.lone.fastnbt.nms.Version: the server versions the plug-in supports, in release order.
package lonelibs.dev.lone.fastnbt.nms;

import java.util.List;

import org.bukkit.Bukkit;

public enum Version {
    v1_15_R1(578, "1.15", "1.15.1", "1.15.2"),
    v1_16_R3(754, "1.16.4", "1.16.5"),
    v1_17_R1(756, "1.17", "1.17.1"),
    v1_18_R2(758, "1.18.2"),
    v1_19_R1(760, "1.19", "1.19.1", "1.19.2"),
    v1_19_R2(761, "1.19.3"),
    v1_19_R3(762, "1.19.4"),
    v1_20_R1(763, "1.20", "1.20.1"),
    v1_20_R2(764, "1.20.2"),
    v1_20_R3(765, "1.20.3", "1.20.4");

    /** The protocol version of the newest Minecraft release of this revision. */
    public final int id;
    private final List<String> releases;
    private static Version running;

    Version(int id, String... releases) {
        this.id = id;
        this.releases = List.of(releases);
    }

    /**
     * The running server's version: its CraftBukkit package (e.g. org.bukkit.craftbukkit.v1_20_R3), or else
     * its Minecraft release from Bukkit.getBukkitVersion() ("1.20.4-R0.1-SNAPSHOT"). Null if unsupported.
     */
    public static Version get() {
        if (running == null) {
            running = detect();
        }
        return running;
    }

    private static Version detect() {
        String pkg = Bukkit.getServer().getClass().getPackage().getName();
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        for (Version v : values()) {
            if (v.name().equals(last)) {
                return v;
            }
        }
        String release = Bukkit.getBukkitVersion().split("-")[0];
        for (Version v : values()) {
            if (v.releases.contains(release)) {
                return v;
            }
        }
        return null;
    }

    /** Whether the running server is this version or a later one. */
    public static boolean isAtLeast(Version version) {
        Version v = get();
        return v != null && v.ordinal() >= version.ordinal();
    }
}
