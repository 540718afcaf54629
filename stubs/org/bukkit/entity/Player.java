// Stand-in for Bukkit's Player: a name, a view direction and permissions.
package org.bukkit.entity;

import java.util.*;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
	private final String name;
	private final List<String> permissions;
	private Location location = new Location(0, 0);

	public Player(String name, String... permissions) {
		this.name = name;
		this.permissions = Arrays.asList(permissions);
	}
	public String getName() {
		return name;
	}
	public Location getLocation() {
		return location;
	}
	public void teleport(Location location) {
		this.location = location;
	}
	/**
	 * Only names listed at join count, unlike Bukkit, which also applies permission defaults such
	 * as those given to operators.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		return permissions.stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
	}
	public void kickPlayer(String message) {
		Bukkit.getOnlinePlayers().remove(this);
		System.out.println(name + " lost connection: " + message);
	}
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
