// Stand-in for Bukkit's plugin manager; the stand-in server fires no events.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public class PluginManager {
	/**
	 * Empty body: unlike Bukkit, listeners are never registered or called.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
	}
}
