// Stand-in for Bukkit's JavaPlugin: its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
	private Server server;
	private File file;
	private FileConfiguration config;

	public void init(Server server, File folder) {
		this.server = server;
		file = new File(folder, "config.yml");
	}
	public void onEnable() {
	}
	public void onDisable() {
	}
	public Server getServer() {
		return server;
	}
	public Command getCommand(String name) {
		return server.getCommand(name);
	}
	public void saveDefaultConfig() {
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		try {
			Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
		} catch (IOException e) {
			System.out.println(e);
		}
	}
	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}
	public void reloadConfig() {
		// Reads the file alone, unlike Bukkit, which also sets the jar's config.yml as defaults.
		config = new FileConfiguration(file);
	}
	public void saveConfig() {
		config.save(file);
	}
}
