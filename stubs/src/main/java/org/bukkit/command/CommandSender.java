// Stand-in, not the real Bukkit API: whoever types a command, a Player or the stand-in server's console.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
