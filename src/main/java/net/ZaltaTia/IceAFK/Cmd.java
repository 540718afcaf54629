/*
 * Runs the plug-in's command: with exactly the argument reload it rereads config.yml and rebuilds
 * the prefix, turning & into §; anything else returns false, which makes Bukkit show the usage.
 */
package net.ZaltaTia.IceAFK;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Cmd implements CommandExecutor{

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(args.length != 1 || !args[0].equals("reload"))
			return false;
		
		IceAFK plugin = IceAFK.getPlugin();
		
		plugin.reloadConfig();
		plugin.config = plugin.getConfig();
		plugin.prefix = plugin.config.getString("message.prefix").replace("&", "§") + " ";
		
		sender.sendMessage(plugin.prefix + "Configuration reloaded.");
		return true;
	}
}
