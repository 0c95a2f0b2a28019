// Stand-in, not the real Bukkit API: fired by the stand-in server on a player's kick.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {
	public PlayerKickEvent(Player player, String message) {
		super(player, message);
	}

	public void setLeaveMessage(String message) {
		this.message = message;
	}
}
