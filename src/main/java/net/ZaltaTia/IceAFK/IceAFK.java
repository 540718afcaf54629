package net.ZaltaTia.IceAFK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class IceAFK extends JavaPlugin{

	static IceAFK plugin;
	
	String prefix;
	
	HashMap<Player, Float> pitch = new HashMap<Player, Float>();
	HashMap<Player, Float> yaw = new HashMap<Player, Float>();
	HashMap<Player, Date> minAFK = new HashMap<Player, Date>();
	ArrayList<Player> playerAFK = new ArrayList<Player>();
	
	FileConfiguration config;
	
	@SuppressWarnings("static-access")
	public void onEnable()
	{
		plugin = this;
		
		saveDefaultConfig();
		config = getConfig();

		
		getCommand("iceafk").setExecutor(new Cmd());
		
		prefix = config.getString("message.prefix").replace("&", "§") + " ";
		
		String timeAFK = config.getString("time_afk");
		String kickTime = config.getString("kick_time");
		
		// A missing, non-numeric or non-positive time_afk is reset to 15 and saved, while
		// kick_time may be 0.
		if(!isInteger(timeAFK) || Integer.parseInt(timeAFK) <= 0) 
		{
			config.set("time_afk", 15);
			plugin.saveConfig();
		}
		if(!isInteger(kickTime) || Integer.parseInt(kickTime) < 0)
		{
			config.set("kick_time", 5);
			plugin.saveConfig();
		}
		
		
		
		// Runs every 1200 ticks, about one minute at 20 ticks per second, which is why the minute
		// settings are multiplied by 60000 ms.
		getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable(){
			 
            public void run() {
            	@SuppressWarnings("deprecation")
				Collection<? extends Player> players = Bukkit.getOnlinePlayers();
            	// Drop players who went offline so the maps and list keep only online players.
            	pitch.keySet().retainAll(players);
            	yaw.keySet().retainAll(players);
            	minAFK.keySet().retainAll(players);
            	playerAFK.retainAll(players);
                
            	for(Player p : players)
            	{
					Location loc = p.getLocation();
					
					//Si le joueur n'avais pas encore était verifié c'est à dire, qu'on a pas sont pich et son yaw
					if(!(pitch.containsKey(p) && yaw.containsKey(p)))
					{
						//on vien les ajouter
						pitch.put(p, loc.getPitch());
						yaw.put(p, loc.getYaw());
						
						// A first sighting only records the view angles, so idle timing can start
						// on the next run at the earliest.
						continue;
					}
					
					//Alors si le pitch et le yaw du joueur sont tous deux différents de sont dernier check
					if(!(pitch.get(p).equals(loc.getPitch()) || yaw.get(p).equals(loc.getYaw())))
					{
						//Et s'il étais afk alors là on le détecte.
						if(playerAFK.contains(p))
						{
							Bukkit.broadcastMessage(prefix + config.getString("message.isntafk").replace("&", "§").replace("$player", p.getName()));
							
							playerAFK.remove(p);
						}
						
						minAFK.remove(p);
						pitch.put(p, loc.getPitch());
						yaw.put(p, loc.getYaw());
					}
					else{
						//Si le joueur était jamais était arrêter où n'a pas encore était arrêter
						if(!minAFK.containsKey(p))
							//On le met à l'arrêt.
							minAFK.put(p, new Date());
						
						//On vérifie si sont temps est suppérieur au temps d'afk maximum que potentiellement il a.
						int timeAFK =  config.getInt("time_afk");
						
						//Si le joueur est AFK
						if(playerAFK.contains(p))
						{
							//On vérifie si il faut le kick
							if(config.getBoolean("kick_player") && !p.hasPermission("iceafk.bypass"))
							{
								//Récuperation de tous les permissions potentiel
								Set<PermissionAttachmentInfo> perms = p.getEffectivePermissions();
					    		
								int kickTime = config.getInt("kick_time");
								
								for(Iterator<PermissionAttachmentInfo> it = perms.iterator(); it.hasNext();)
					    		{
					    			String perm = it.next().getPermission();
					    			
					    			if(!perm.startsWith("iceafk.kickmin."))continue;
					    			
					    			// 15 is the length of "iceafk.kickmin.", so "iceafk.kickmin.3"
					    			// leaves "3".
					    			String nb = perm.substring(15);
					    			// Only a number below the current kickTime replaces it, so the
					    			// smallest one wins: kick_time 5 with kickmin.3 and kickmin.10
					    			// gives 3.
					    			if(!isInteger(nb) || kickTime <= Integer.parseInt(nb)) continue;
					    			
					    			kickTime = Integer.parseInt(nb);
					    			
					    		}
					    		
								
								//on vérifie si il faut kick
								if(kickTime * 60000 <= new Date().getTime() - minAFK.get(p).getTime() && (pitch.get(p) == loc.getPitch() || yaw.get(p) == loc.getYaw()))
								{
									// With its angles cleared, a player still online is handled as
									// a first sighting again.
									pitch.remove(p);
									yaw.remove(p);
									
									kickAFK(p, kickTime);
									minAFK.remove(p);
									playerAFK.remove(p);	
								}
							}
							// A player already AFK skips the marking step below.
							continue;
						}
						//Et si il contient pas le joueur déjà à l'AFK
						if(timeAFK * 60000 <= new Date().getTime() - minAFK.get(p).getTime())
						{
							//On le passe donc à l'afk
							playerAFK.add(p);
							
							Bukkit.broadcastMessage(prefix + config.getString("message.isafk").replace("&", "§").replace("$player", p.getName()));

						}
					}
     
            	}
            }
        }, 1200L, 1200L);
		
	}

	@SuppressWarnings("deprecation")
	public void kickAFK(Player p, int kickTime)
	{
		// The kick and commands run on the main server thread one tick later, not in this async
		// loop.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            public void run() {
            	
            	// If change_kick_action exists, its console commands replace both the broadcast
            	// and the kick.
            	if(config.contains("change_kick_action"))
            	{
            		for(String cmd : config.getStringList("change_kick_action"))
            		{
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("&", "§").replace("$player", p.getName()).replace("$afk_time", kickTime+""));
            		}
            		return;
            	}
            	
            	Bukkit.broadcastMessage(prefix+config.getString("message.kick_atall").replace("&", "§").replace("$player",  p.getName()).replace("$afk_time", kickTime+""));
            	
            	p.kickPlayer(prefix+config.getString("message.kick_atplayer").replace("&", "§").replace("$afk_time", kickTime+""));
            }
        },1);
	}
	
	public static IceAFK getPlugin()
	{
		return plugin;
	}
	
	public static void registerEvents(Plugin plugin, Listener... listeners) {

		for (Listener listener : listeners) 
		{
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}
	
	/**
	 * parseInt also throws NumberFormatException on null, so a missing value gives false.
	 */
	public static boolean isInteger(String s) {
	    try { 
	        Integer.parseInt(s); 
	    } catch(NumberFormatException e) { 
	        return false; 
	    }
	    // only got here if we didn't return false
	    return true;
	}
}
