// Stand-in, not the real Bukkit API: an online player of the stand-in server, which prints each
// message the player gets and each change made to the player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private boolean allowFlight;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.print("to " + name + ": " + message);
	}

	/** Ops have every permission, other players none. */
	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	public void setHealth(double health) {
		changed("health", health);
	}

	public void setFoodLevel(int food) {
		changed("food", food);
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
		changed("allowFlight", allowFlight);
	}

	public void setFlying(boolean flying) {
		changed("flying", flying);
	}

	public void setGameMode(GameMode mode) {
		changed("gameMode", mode);
	}

	public void kickPlayer(String reason) {
		server.kick(this, reason);
	}

	private void changed(String what, Object value) {
		server.print(name + " " + what + " = " + value);
	}
}
