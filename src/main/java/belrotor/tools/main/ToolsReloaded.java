/*
 * Formats join, quit and kick messages from config templates and serves the toolsreloaded, heal,
 * fly, feed, gm and kick chat commands for players. onEnable writes missing config defaults and
 * registers this same object as the event listener. The join, quit and kick handlers also keep the
 * static kick list of players, which the kick command reads to tell others about a kick with a
 * reason. Each command checks a tr.* permission before changing a player's health, food, flight or
 * game mode, or kicking them.
 */
package belrotor.tools.main;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class, which is also its own event listener. It formats the join, quit and kick
 * messages from the config and handles the toolsreloaded, heal, fly, feed, gm and kick commands,
 * for players only.
 */
public class ToolsReloaded extends JavaPlugin implements Listener {
	
	/**
	 * Players who joined and have not yet left. onJoin adds them and onQuit and onKick remove
	 * them. It is static and holds Player objects, so an entry is only right while the handlers
	 * keep it in step with the server.
	 */
	public static ArrayList<Player> kick = new ArrayList<>();

	/**
	 * The config is loaded and saved before events are registered, so the handlers read templates
	 * that have their default keys filled in.
	 */
	public void onEnable() {
		loadConfig();
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	public void onDisable() {

	}
	
	/**
	 * Reads two templates from the config, puts the player's name where "[Player]" appears, and
	 * turns '&' colour codes into chat colours. The first becomes the public join line and the
	 * second is sent only to the joining player.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		
		String joinmsg = getConfig().getString("Config.join.message");
		joinmsg = joinmsg.replace("[Player]", p.getName());
		e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', joinmsg));
			
		String welcomemsg = getConfig().getString("Config.join.welcomemessage");
		welcomemsg = welcomemsg.replace("[Player]", p.getName());
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', welcomemsg));
		
		// The contains check keeps a player from being listed twice if a join event fires again
		// for the same Player.
		if (!kick.contains(p))
		kick.add(p);
		
	}
	
	/**
	 * Builds the quit line in the same way as onJoin, then removes the player from the kick list.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		
		String quitmsg = getConfig().getString("Config.quit.message");
		quitmsg = quitmsg.replace("[Player]", p.getName());
		// A kick ends in this event too, with the kick message from onKick as the quit message,
		// which then stays.
		String kickmsg = getConfig().getString("Config.kick.message").replace("[Player]", p.getName());
		// The comparison is made on the translated kick text, because onKick stored its message
		// already translated. For player "Alex", the quit text is kept only if it exactly equals
		// the colour-translated kick template with "Alex" filled in.
		if (!ChatColor.translateAlternateColorCodes('&', kickmsg).equals(e.getQuitMessage()))
		e.setQuitMessage(ChatColor.translateAlternateColorCodes('&', quitmsg));
		
		if (kick.contains(p))
		kick.remove(p);
		
	}
	
	/**
	 * Sets the leave message from the kick template. onQuit later sees that text as the quit
	 * message and leaves it unchanged.
	 */
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		
		String kickmsg = getConfig().getString("Config.kick.message");
		kickmsg = kickmsg.replace("[Player]", p.getName());
		e.setLeaveMessage(ChatColor.translateAlternateColorCodes('&', kickmsg));
		
		// The player is removed here and again in onQuit. The contains guard makes the second call
		// do nothing.
		if (kick.contains(p))
		kick.remove(p);
		
	}
	
	/**
	 * Dispatches on the command name through separate if blocks, and only the block whose name
	 * matches runs. Anyone who is not a player gets an error and nothing else, so every later
	 * branch can cast the sender to Player.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		if (!(sender instanceof Player))
		{
			sender.sendMessage("§cDiesen Befehl können nur Spieler benutzen§8!");
			return true;
		}
		Player p = (Player) sender;
		
		//Tools Reloaded Befehle
		
		if (cmd.getName().equalsIgnoreCase("toolsreloaded"))
		{
			// No word or "help" alone shows page 1. "help 1" or "help 2" picks a page, and any other
			// page value prints nothing.
			if (args.length == 0 || args[0].equalsIgnoreCase("help"))
			{
				// This one test covers both an empty argument list and "help" on its own, because
				// with zero words the help test above has already been skipped by the length
				// check.
				if (args.length <= 1)
				{
					p.sendMessage("§7[§2TR§7] §8-------------------- §8(§3Seite §e1§8/§e2§8) §8-------------------");
					p.sendMessage("§7[§2TR§7]");
					p.sendMessage("§7[§2TR§7] §3ToolsReloaded by SampleDev");
					p.sendMessage("§7[§2TR§7] §3Version: §e1.0.2");
					p.sendMessage("§7[§2TR§7]");
					p.sendMessage("§7[§2TR§7] §e/heal §3Heilungsbefehl um sich selber zu heilen");
					p.sendMessage("§7[§2TR§7] §e/heal <name> §3Heilungsbefehl um andere Spieler zu heilen");
					p.sendMessage("§7[§2TR§7] §e/fly §3Flugbefehl um sich selber fly zu geben");
					p.sendMessage("§7[§2TR§7] §e/fly <name> §3Flugbefehl um andere Spieler fly zu geben");
					p.sendMessage("§7[§2TR§7] §e/feed §3Fütterungsbefehl für sich selber");
					p.sendMessage("§7[§2TR§7] §e/feed <name> §3Fütterungsbefehl für andere Spieler");
					p.sendMessage("§7[§2TR§7]");
					p.sendMessage("§7[§2TR§7] §8-------------------- §8(§3Seite §e1§8/§e2§8) §8-------------------");
				}
				
				if (args.length == 2)
				{
					if (args[1].equalsIgnoreCase("1"))
					{
						p.sendMessage("§7[§2TR§7] §8-------------------- §8(§3Seite §e1§8/§e2§8) §8-------------------");
						p.sendMessage("§7[§2TR§7]");
						p.sendMessage("§7[§2TR§7] §3ToolsReloaded by SampleDev");
						p.sendMessage("§7[§2TR§7] §3Version: §e1.0.2");
						p.sendMessage("§7[§2TR§7]");
						p.sendMessage("§7[§2TR§7] §e/heal §3Heilungsbefehl um sich selber zu heilen");
						p.sendMessage("§7[§2TR§7] §e/heal <name> §3Heilungsbefehl um andere Spieler zu heilen");
						p.sendMessage("§7[§2TR§7] §e/fly §3Flugbefehl um sich selber fly zu geben");
						p.sendMessage("§7[§2TR§7] §e/fly <name> §3Flugbefehl um andere Spieler fly zu geben");
						p.sendMessage("§7[§2TR§7] §e/feed §3Fütterungsbefehl für sich selber");
						p.sendMessage("§7[§2TR§7] §e/feed <name> §3Fütterungsbefehl für andere Spieler");
						p.sendMessage("§7[§2TR§7]");
						p.sendMessage("§7[§2TR§7] §8-------------------- §8(§3Seite §e1§8/§e2§8) §8-------------------");
					}
					
					else if (args[1].equalsIgnoreCase("2"))
					{
						p.sendMessage("§7[§2TR§7] §8-------------------- §8(§3Seite §e2§8/§e2§8) §8-------------------");
						p.sendMessage("§7[§2TR§7]");
						p.sendMessage("§7[§2TR§7] §e/gm <0|1|2> §3Gamemode wechseln für sich selber");
						p.sendMessage("§7[§2TR§7] §e/gm <0|1|2> <name> §3Gamemode von anderen wechseln");
						p.sendMessage("§7[§2TR§7] §e/kick <name> §3Kickt jemanden vom Server");
						p.sendMessage("§7[§2TR§7]");
						p.sendMessage("§7[§2TR§7] §8-------------------- §8(§3Seite §e2§8/§e2§8) §8-------------------");
					}
				}
			}
			
		//Reload Befehl

			else if (args[0].equalsIgnoreCase("reload"))
			{
				// A player without tr.reload gets only the error line, and the config is not
				// touched.
				if (p.hasPermission("tr.reload"))
				{
					p.sendMessage("§7[§2TR§7] §3Du hast die Config neu geladen§8!");
					// Reads the config from the file again, then turns on copyDefaults and saves so
					// default keys missing from the file are written back.
					reloadConfig();
					getConfig().options().copyDefaults(true);
					saveConfig();
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
		}
		
		//Heal Befehle
		
		if (cmd.getName().equalsIgnoreCase("heal"))
		{
			// With no words the sender is healed, and with one word the named player is. Health
			// and food are both set to the fixed value 20. Two or more words do nothing.
			if (args.length == 0)
			{
				if (p.hasPermission("tr.heal.self"))
				{
					p.sendMessage("§3Du wurdest geheilt§8!");
					p.setHealth(20);
					p.setFoodLevel(20);
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
			
			if (args.length == 1)
			{
				if (p.hasPermission("tr.heal.other"))
				{
					// The player is looked up by the given name. If nobody online matches, the
					// result is null and only an error line is sent.
					Player target = Bukkit.getPlayer(args[0]);
					
					if (target == null)
					{
						p.sendMessage("§cDer Spieler ist nicht Online§8!");
					}
					
					else 
					{
						p.sendMessage("§3Du hast §e" + target.getName() + " §3geheilt§8!");
						target.sendMessage("§e" + p.getName() + " §3hat dich geheilt§8!");
						target.setHealth(20);
						target.setFoodLevel(20);
					}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
		}
		
	//Fly Befehle
		
		if (cmd.getName().equalsIgnoreCase("fly"))
		{
			// The fly command toggles flight. If flight is allowed it is turned off, otherwise it
			// is turned on. The else-if test is therefore always true when it is reached.
			if (args.length == 0)
			{
				if (p.hasPermission("tr.fly.self"))
				{
					if (p.getAllowFlight())
					{
					p.sendMessage("§3Du hast deinen Flugmodus §edeaktiviert§8!");
					p.setAllowFlight(false); 
					// Flying is also stopped, so a player who is in the air does not stay airborne
					// once flight is no longer allowed.
					p.setFlying(false);
					}
					
					else if (!p.getAllowFlight())
					{
					p.sendMessage("§3Du hast deinen Flugmodus §eaktiviert§8!");
					// Only permission to fly is granted. The player is not put into flight here.
					p.setAllowFlight(true);
					}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
				
			}
			
			else if (args.length == 1)
			{
				if (p.hasPermission("tr.fly.other"))
				{
					Player target = Bukkit.getPlayer(args[0]);
					
					if (target == null)
					{
						p.sendMessage("§cDer Spieler ist nicht Online§8!");
					}
					
					else if (target.getAllowFlight())
					{
						p.sendMessage("§3Der Flugmodus von §e" + target.getName() + " §3wurde §edeaktiviert§8!");
						target.sendMessage("§e" + p.getName() + " §3hat deinen Flugmodus §edeaktiviert§8!"); 
						target.setAllowFlight(false);
						target.setFlying(false);
					}
					
					else if (!target.getAllowFlight())
					{
						p.sendMessage("§3Der Flugmodus von §e" + target.getName() + " §3wurde §eaktiviert§8!");
						target.sendMessage("§e" + p.getName() + " §3hat deinen Flugmodus §eaktiviert§8!");
						target.setAllowFlight(true);
					}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
				
			}
		}
		
		//Feed Befehle
		
		if (cmd.getName().equalsIgnoreCase("feed"))
		{
			
			// Fills only the food bar to 20, unlike heal, which also sets health.
			if (args.length == 0)
			{
				if (p.hasPermission("tr.feed.self"))
				{
					p.sendMessage("§3Du hast deine Hungerbalken gefüllt§8!");
					p.setFoodLevel(20);
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
			
			if (args.length == 1)
			{
				if (p.hasPermission("tr.feed.other"))
				{

					Player target = Bukkit.getPlayer(args[0]);
				
					if (target == null)
					{
						p.sendMessage("§cDer Spieler ist nicht Online§8!");
					}
					
					else
					{
					p.sendMessage("§3Du hast den Hungerbalken von §e" + target.getName() + " §3gefüllt§8!");
					target.sendMessage("§3Der Hungerbalken wurde von §e" + p.getName() + " §3gefüllt§8!");
					target.setFoodLevel(20);
					}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
				
			}
		}
		
		//Gamemode Befehle
		
		if (cmd.getName().equalsIgnoreCase("gm"))
		{
			// The usage hint is sent without a permission check. One word changes the sender's
			// mode and two words change another player's.
			if (args.length == 0)
			{
				p.sendMessage("§cBenutze: /gm <0|1|2> [name]");
			}
			
			if (args.length == 1)
			{
				if (p.hasPermission("tr.gm.self"))
				{
				// Three separate tests compare the word with "0", "1" and "2". Any other word,
				// such as "3", matches none of them and sends no reply.
				if (args[0].equalsIgnoreCase("0"))
				{
					p.sendMessage("§3Du hast deinen Spielmodus auf §eSurvival §3geändert§8!");
					p.setGameMode(GameMode.SURVIVAL);
				}
				
				if (args[0].equalsIgnoreCase("1"))
				{
					p.sendMessage("§3Du hast deinen Spielmodus auf §eCreative §3geändert§8!");
					p.setGameMode(GameMode.CREATIVE);
				}
				if (args[0].equalsIgnoreCase("2"))
				{
					p.sendMessage("§3Du hast deinen Spielmodus auf §eAdventure §3geändert§8!");
					p.setGameMode(GameMode.ADVENTURE);
				}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
			
			if (args.length == 2)
			{
				if (p.hasPermission("tr.gm.other"))
				{
					// For the other-player form, the target name is the second word and the mode
					// is the first, as in "/gm 1 Alex".
					Player target = Bukkit.getPlayer(args[1]);
					
					if (target == null) {
						
						p.sendMessage("§cDer Spieler ist nicht Online§8!");
					}
					
					else
					{
						if (args[0].equalsIgnoreCase("0"))
						{
							p.sendMessage("§3Der Spieler §e" + target.getName() + " §3ist nun im §eSurvival §3Modus§8!");
							target.sendMessage("§e" + p.getName() + " §3hat dir §eSurvival §3Modus gegeben§8!");
							target.setGameMode(GameMode.SURVIVAL);
						}
					
						if (args[0].equalsIgnoreCase("1"))
						{
							p.sendMessage("§3Der Spieler §e" + target.getName() + " §3ist nun im §eCreative §3Modus§8!");
							target.sendMessage("§e" + p.getName() + " §3hat dir §eCreative §3Modus gegeben§8!");
							target.setGameMode(GameMode.CREATIVE);
						}
						if (args[0].equalsIgnoreCase("2"))
						{
							p.sendMessage("§3Der Spieler §e" + target.getName() + " §3ist nun im §eAdventure §3Modus§8!");
							target.sendMessage("§e" + p.getName() + " §3hat dir §eAdventure §3Modus gegeben§8!");
							target.setGameMode(GameMode.ADVENTURE);
						}
					}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
				
			}
		}
		
		//Kick Befehle
		
		if (cmd.getName().equalsIgnoreCase("kick"))
		{
			
			// A single word kicks with a fixed message and no reason. With no words nothing
			// happens and no reply is sent.
			if (args.length == 1)
			{
				if (p.hasPermission("tr.kick"))
				{
				Player target = Bukkit.getPlayer(args[0]);
				
				if (target == null)
				{
					p.sendMessage("§cDer Spieler ist nicht Online§8!");
				}
				
				else
				{
					p.sendMessage("§3Du hast §e" + target.getName() + " §3gekickt§8!");
					target.kickPlayer("§3Du wurdest von §e" + p.getName() + " §3vom Server gekickt§8!");
				}
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
			
			if (args.length >= 2)
			{
				if (p.hasPermission("tr.kick"))
				{
					Player target = Bukkit.getPlayer(args[0]);
					
					if (target == null)
					{
						p.sendMessage("§cDer Spieler ist nicht Online§8!");
					}
					
					else
					{
						String msg = "";
						
						// The reason is joined from every word after the name, each with a space
						// before it. "/kick Alex too loud" gives " too loud", with a leading
						// space.
						for (int i = 1 ; i < args.length ; i++)
						{
							msg = msg + " " + args[i];
						}
						
						p.sendMessage("§3Du hast §e" + target.getName() + " §3gekickt§8!");
						// The kicked player's screen shows who kicked them, two line breaks, and
						// then the reason.
						target.kickPlayer("§3Du wurdest von §e" + p.getName() + " §3" + "vom Server gekickt§8!" + "\n\n" + "§3Grund§8: §e" + msg + "§8!");
						
						// Notify every other online player about the kick
						for (Player kickspy: kick)
						{
							// Each listed player except the sender gets the kick notice and the
							// reason.
							if (!kickspy.equals(p))
							{
								kickspy.sendMessage("§e" + p.getName() + " §3hat §e" + target.getName() + " §3gekickt§8!");
								kickspy.sendMessage("§3Grund§8: §e" + msg + "§8!");
							}
						}
					}
					
				}
				
				else p.sendMessage("§cDu hast keine Rechte für diesen Befehl!");
			}
		}
		
		// Every path ends here with true, the command handled, so Bukkit sends no usage text.
		return true;
	}
	
	/**
	 * Turns on copyDefaults and saves, so default keys that are missing from the config file are
	 * written to it. The existing values in the file are kept.
	 */
	public void loadConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
		
	}

}
