// Stand-in for Bukkit's entry point: calls go to the stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
	public static Collection<? extends Player> getOnlinePlayers() {
		return server.players.values();
	}
	public static void broadcastMessage(String message) {
		System.out.println(message);
		for (Player p : server.players.values())
			p.sendMessage(message);
	}
	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
	public static CommandSender getConsoleSender() {
		return server.console;
	}
	/**
	 * Returns nothing in this stub, unlike Bukkit, whose dispatchCommand returns whether a command
	 * was found.
	 */
	public static void dispatchCommand(CommandSender sender, String line) {
		server.dispatchCommand(sender, line);
	}
}
