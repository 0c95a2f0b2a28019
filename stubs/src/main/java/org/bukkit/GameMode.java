// Stand-in, not the real Bukkit API: only the modes ToolsReloaded sets.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE
}
