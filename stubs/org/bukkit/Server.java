// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names, ticks 20 times a second, reads console lines.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	final CommandSender console = System.out::println;
	private final Map<String, Command> commands = new HashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File plugins) throws Exception {
		Bukkit.server = this;
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (Map.Entry<String, Map<String, String>> e : ((Map<String, Map<String, String>>) yml.get("commands")).entrySet())
			commands.put(e.getKey(), new Command(e.getValue().get("usage")));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.init(this, new File(plugins, (String) yml.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				server.tick();
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");)
			server.dispatchCommand(server.console, line);
		timer.cancel();
		server.plugin.onDisable();
	}

	public synchronized void tick() {
		scheduler.tick();
	}

	public synchronized void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		Player player = args.length > 0 ? players.get(args[0]) : null;
		// join, look and kick are handled by this stub itself: join adds a player holding the
		// listed permissions, look sets pitch then yaw, and kick removes one with the rest as
		// message.
		if (words[0].equals("join") && args.length > 0)
			players.put(args[0], new Player(args[0], Arrays.copyOfRange(args, 1, args.length)));
		else if (words[0].equals("look") && player != null && args.length == 3)
			player.teleport(new Location(Float.parseFloat(args[1]), Float.parseFloat(args[2])));
		else if (words[0].equals("kick") && player != null)
			player.kickPlayer(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
		else if (commands.containsKey(words[0]))
			commands.get(words[0]).execute(sender, words[0], args);
		else
			sender.sendMessage("Unknown command: " + line);
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}
	public BukkitScheduler getScheduler() {
		return scheduler;
	}
	public PluginManager getPluginManager() {
		// Gives a new manager on each call, unlike Bukkit's single one.
		return new PluginManager();
	}
}
