// Stand-in for the Bukkit API's org.bukkit.OfflinePlayer: ProtocolLib's PacketEvent names it; no members needed here.
package org.bukkit;

public interface OfflinePlayer {
}
