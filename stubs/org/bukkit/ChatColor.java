// Stand-in for Bukkit's ChatColor: the two colours that Main.java uses.
package org.bukkit;

public enum ChatColor {
	BLUE, WHITE;

	public String toString() {
		return this == BLUE ? "\u00a79" : "\u00a7f";
	}
}
