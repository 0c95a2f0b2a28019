// Stand-in, not the real Bukkit API: only what ToolsReloaded calls, written for the stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	private Bukkit() {
	}

	/** The online player with this name, in any case, or null. */
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
