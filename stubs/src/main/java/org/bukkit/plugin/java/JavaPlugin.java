// Stand-in, not the real Bukkit API: the base of a plug-in's main class as the stand-in server
// creates it, with its config.yml in its data folder and the jar's config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;

	/** Called by the stand-in server right after it created the plug-in. */
	public void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml from the data folder again. */
	public void reloadConfig() {
		config = new FileConfiguration(configFile, getClass().getClassLoader().getResource("config.yml"));
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}
}
