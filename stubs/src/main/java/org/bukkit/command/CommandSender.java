// Stand-in for the Bukkit API's org.bukkit.command.CommandSender: who runs a command or receives messages.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    String getName();
    Server getServer();

    default void sendMessage(String... messages) {
        for (String m : messages) {
            sendMessage(m);
        }
    }
}
