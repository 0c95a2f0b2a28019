// Stand-in, not the real Bukkit API: whoever types a command; on the stand-in server always a Player.
package org.bukkit.command;

public interface CommandSender {
}
