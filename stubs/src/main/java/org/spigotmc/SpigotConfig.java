// Stand-in for the Spigot server's org.spigotmc.SpigotConfig: present, as on a Spigot server (the plug-in probes for it).
package org.spigotmc;

public class SpigotConfig {
}
