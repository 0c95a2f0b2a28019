// Stand-in, not the real Bukkit API: fired by the stand-in server on a player's join.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player player, String message) {
		super(player, message);
	}

	public void setJoinMessage(String message) {
		this.message = message;
	}
}
