// Stand-in for the Bukkit API: the server, as the plug-in sees it.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public interface Server {

    ConsoleCommandSender getConsoleSender();

    /** An online player by exact name, case ignored; null if none. */
    Player getPlayerExact(String name);
}
