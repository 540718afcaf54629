/*
 * Marks players as AFK when their pitch and yaw stay unchanged across repeating one-minute checks,
 * broadcasting configured messages and optionally kicking them. On enable, the time_afk and
 * kick_time settings are repaired to defaults when invalid, and then the repeating task starts.
 * Four collections keyed by Player hold the state between runs: the last seen direction, a count
 * of unchanged checks, and the AFK set.
 */
package net.ZaltaTia.IceAFK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	String prefix = "[" + ChatColor.BLUE + "IceAFK" + ChatColor.WHITE + "] ";
	/**
	 * Last recorded view direction per player; both maps are filled and cleared together.
	 */
	HashMap<Player, Float> pitch  = new HashMap<Player, Float>();
	HashMap<Player, Float> yaw  = new HashMap<Player, Float>();
	/**
	 * Counts consecutive unchanged checks, starting at 0 on the first unchanged check.
	 */
	HashMap<Player, Integer> minAFK = new HashMap<Player, Integer>();
	ArrayList<Player> playerAFK = new ArrayList<Player>();
	static Main plugin;
	FileConfiguration config = getConfig();
	public void onEnable(){
		plugin = this;
		getConfig().options().copyDefaults(true);
		saveConfig();
		getCommand("iceafk").setExecutor(new Cmd());
		String timeAFK = config.getString("time_afk");
		String kickTime = config.getString("kick_time");
		// time_afk must be a positive integer, otherwise it is reset to 15; a missing value also
		// fails isInteger.
		if(isInteger(timeAFK)){
			if(Integer.valueOf(timeAFK) <= 0){
				config.set("time_afk", 15);
				plugin.saveConfig();
			}
		}else{
			config.set("time_afk", 15);
			plugin.saveConfig();
		}
		// kick_time may be zero but not negative, otherwise it is reset to 5.
		if(isInteger(kickTime)){
			if(Integer.valueOf(kickTime) < 0){
				config.set("kick_time", 5);
				plugin.saveConfig();
			}
		}else{
			config.set("kick_time", 5);
			plugin.saveConfig();
		}
		// Every 1200 ticks, compare each player's view direction with the last one seen
		getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				Collection<? extends Player> players = Bukkit.getOnlinePlayers();
				// Drops players who went offline so the collections do not keep them.
				pitch.keySet().retainAll(players);
				yaw.keySet().retainAll(players);
				minAFK.keySet().retainAll(players);
				playerAFK.retainAll(players);
				for(Player p : players){
					Location loc = p.getLocation();
					if(pitch.containsKey(p) && yaw.containsKey(p)){
						// Any movement of the view resets the count and records the new direction.
						if(!(pitch.get(p).equals(loc.getPitch())) || !(yaw.get(p).equals(loc.getYaw()))){
							if(playerAFK.contains(p)){
								Bukkit.broadcastMessage(prefix + config.getString("message.isntafk").replace("&", "§").replace("$player", p.getName()));
								playerAFK.remove(p);
							}
							minAFK.put(p, 0);
							pitch.put(p, loc.getPitch());
							yaw.put(p, loc.getYaw());
						}else{
							if(minAFK.containsKey(p)){
								minAFK.put(p, minAFK.get(p) + 1);
							}else{
								minAFK.put(p, 0);
							}
							int timeAFK = config.getInt("time_afk");
							// With time_afk 15 the player is announced AFK when the count reaches
							// 15, i.e. the sixteenth unchanged check after the direction was
							// recorded.
							if(timeAFK == minAFK.get(p)){
								Bukkit.broadcastMessage(prefix + config.getString("message.isafk").replace("&", "§").replace("$player", p.getName()));
								playerAFK.add(p);
						
							}
							if(config.getBoolean("kick_player") && playerAFK.contains(p)){
								Boolean kick = null;
								if(p.hasPermission("iceafk.kickmin." + minAFK.get(p)) && !p.hasPermission("iceafk.bypass")){
									kick = true;
								}else if(!p.hasPermission("iceafk.bypass") && config.getInt("kick_time") == minAFK.get(p) - timeAFK){
									kick = true;
								}else{
									kick = false;
								}
								
								if(kick && pitch.get(p) == loc.getPitch() && yaw.get(p) == loc.getYaw()){
									pitch.remove(p);
									yaw.remove(p);
									int afkTime = minAFK.get(p);
									// afkTime is copied first because minAFK is cleared below
									// before this runs one tick later.
									Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
										public void run() {
											Bukkit.broadcastMessage(prefix + config.getString("message.kick_atall").replace("&", "§").replace("$player", p.getName()).replace("$afk_time", afkTime+""));
											p.kickPlayer(prefix + config.getString("message.kick_atplayer").replace("&", "§").replace("$afk_time", afkTime+""));
										}
									}, 1);
									minAFK.remove(p);
									playerAFK.remove(p);
								}
							}
						}
					}else{
						// First sighting only records the direction; counting starts on the next
						// check.
						pitch.put(p, loc.getPitch());
						yaw.put(p, loc.getYaw());
					}
				}
			}
		}, 1200, 1200);
	}

	public static Plugin getPlugin(){
		return plugin;
	}
	public static void registerEvents(Plugin plugin, Listener... listeners) {
		for (Listener listener : listeners) {
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}
	/**
	 * Returns false for text that parseInt rejects, including null.
	 */
	public static boolean isInteger( String input ) {
	   try {
	      Integer.parseInt( input );
	      return true;
	   }catch( NumberFormatException e ) {
	      return false;
	   }
	}



	public void onDisable(){

	}
}
