// Stand-in, not a real Minecraft server: it loads one plug-in jar as a server does (plugin.yml, its
// main class in a class loader of its own, the data folder plugins/<name>/, onEnable), then reads
// console lines until "stop" or the end of input, then calls onDisable. It prints one line for each
// message a player or the console gets, each broadcast and each change made to a player.
//   join NAME | quit NAME | op NAME | NAME /COMMAND ARGS... | console /COMMAND ARGS... | stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final CommandSender consoleSender = message -> print("to console: " + message);

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.server = this;
	}

	/** java -jar bukkit-standin.jar PLUGIN.jar: runs in the current folder, console on stdin. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		new Server(out).run(new File(args[0]), new File("."), console);
	}

	/** Loads and enables the plug-in (a jar or a folder of classes), then runs the console. */
	public void run(File pluginFile, File root, BufferedReader console) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + description.get("name")));
		plugin.onEnable();
		out.println("Enabled " + description.get("name") + " " + description.get("version"));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words.length > 1 && words[1].startsWith("/")) {
					String name = words[1].substring(1).toLowerCase();
					CommandSender sender = words[0].equals("console") ? consoleSender : online(words[0]);
					if (!commands.containsKey(name)) {
						out.println("Unknown command: /" + name);
					} else if (sender != null && !plugin.onCommand(sender, new Command(name), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length))) {
						sender.sendMessage(words[1]); // false: the usage, here the command as typed
					}
				} else if (words.length != 2) {
					out.println("Unknown line: " + line);
				} else if (words[0].equals("join")) {
					join(words[1]);
				} else if (words[0].equals("quit")) {
					Player player = online(words[1]);
					if (player != null) {
						leave(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game"));
					}
				} else if (words[0].equals("op")) {
					ops.add(words[1].toLowerCase());
				} else {
					out.println("Unknown line: " + line);
				}
			} catch (Exception e) {
				e.printStackTrace(out);
			}
		}
		plugin.onDisable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player with this name, in any case, or null. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public void print(String line) {
		out.println(line);
	}

	/** Tells the player the reason, fires the kick event, then the quit event with the kick's leave message. */
	public void kick(Player player, String reason) {
		print("kicked " + player.getName() + ": " + reason);
		PlayerKickEvent event = new PlayerKickEvent(player, "§e" + player.getName() + " left the game");
		pluginManager.callEvent(event);
		leave(new PlayerQuitEvent(player, event.getMessage()));
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			out.println(name + " is not online");
		}
		return player;
	}

	private void join(String name) {
		if (getPlayer(name) != null) {
			out.println(name + " is already online");
			return;
		}
		Player player = new Player(this, name);
		players.put(name.toLowerCase(), player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
		pluginManager.callEvent(event);
		print("to all: " + event.getMessage());
	}

	private void leave(PlayerEvent event) {
		pluginManager.callEvent(event);
		players.remove(event.getPlayer().getName().toLowerCase());
		print("to all: " + event.getMessage());
	}
}
