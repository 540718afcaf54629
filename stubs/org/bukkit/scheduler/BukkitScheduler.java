// Stand-in for Bukkit's scheduler: every task runs on the server's tick.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;

	/**
	 * Runs on the ticking thread, unlike Bukkit's asynchronous tasks, which use other threads.
	 */
	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] { tick + delay, period });
	}
	public void scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		runTaskTimerAsynchronously(plugin, task, delay, period);
	}
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		runTaskTimerAsynchronously(plugin, task, delay, 0);
	}
	public void tick() {
		tick++;
		for (Runnable task : new ArrayList<>(tasks.keySet())) {
			long[] next = tasks.get(task);
			if (next[0] != tick)
				continue;
			if (next[1] == 0)
				tasks.remove(task);
			next[0] += next[1];
			task.run();
		}
	}
}
