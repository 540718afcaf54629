// Stand-in for Bukkit's Location: only the view direction.
package org.bukkit;

public class Location {
	private final float pitch;
	private final float yaw;

	public Location(float pitch, float yaw) {
		this.pitch = pitch;
		this.yaw = yaw;
	}
	public float getPitch() {
		return pitch;
	}
	public float getYaw() {
		return yaw;
	}
}
