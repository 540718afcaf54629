/*
 * Drives the plug-in through the stub server: each test starts it on a temporary folder, feeds
 * console lines, advances ticks and checks printed output or the plug-in's maps. At 20 ticks a
 * second, 1200 ticks make one minute. Calling start again rebuilds the server and plug-in over the
 * same folder, so config edits made in between take effect.
 */
package net.ZaltaTia.IceAFK;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IceAFKTest {
	@TempDir
	File plugins;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	void start() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server(plugins);
	}
	Path config() {
		return new File(plugins, "IceAFK/config.yml").toPath();
	}
	void edit(String from, String to) throws Exception {
		Files.write(config(), new String(Files.readAllBytes(config()), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}
	void run(String... lines) {
		for (String line : lines)
			server.dispatchCommand(Bukkit.getConsoleSender(), line);
	}
	void ticks(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tick();
	}
	void stillFor(int minutes) {
		// Moves every recorded AFK start back by the given minutes, so 15 puts it 900000 ms
		// earlier and the next check sees that long a still spell without real waiting.
		IceAFK.getPlugin().minAFK.replaceAll((p, since) -> new Date(since.getTime() - minutes * 60000L));
	}
	String output() throws Exception {
		return out.toString("UTF-8");
	}

	@Test
	void enableWritesConfigResetsInvalidTimesAndSchedulesTheCheck() throws Exception {
		start();
		assertTrue(Files.readAllLines(config()).contains("#change_kick_action:"));
		// A zero time and a non-numeric one must both be reset to 15 and 5 and saved, which the
		// fresh read of the file after the restart checks.
		edit("time_afk: 15", "time_afk: 0");
		edit("kick_time: 5", "kick_time: soon");
		start();
		FileConfiguration saved = new FileConfiguration(config().toFile());
		assertEquals(15, saved.getInt("time_afk"));
		assertEquals(5, saved.getInt("kick_time"));
		run("join Bob");
		// The first check runs on tick 1200: nothing is recorded after 1199, and one view is
		// recorded after the next tick.
		ticks(1199);
		assertTrue(IceAFK.getPlugin().pitch.isEmpty());
		ticks(1);
		assertEquals(1, IceAFK.getPlugin().pitch.size());
	}

	@Test
	void stillPlayerIsAnnouncedAfkAndBackWhenPitchAndYawBothChange() throws Exception {
		start();
		run("join Bob");
		ticks(1200);
		run("look Bob 10 0");
		ticks(1200);
		stillFor(15);
		ticks(1200);
		assertTrue(output().contains("[Bob] §f[§9IceAFK§f] §7Bob is now AFK.\n"));
		run("look Bob 20 30");
		ticks(1200);
		assertTrue(output().contains("[Bob] §f[§9IceAFK§f] §7Bob is no longer AFK.\n"));
		assertTrue(IceAFK.getPlugin().minAFK.isEmpty());
		run("kick Bob");
		ticks(1200);
		assertTrue(IceAFK.getPlugin().pitch.isEmpty());
	}

	@Test
	void afkPlayerIsKickedAfterKickTimeOrALowerKickminUnlessBypassed() throws Exception {
		start();
		edit("kick_time: 5", "kick_time: 12");
		start();
		// Bob gets kick_time 12, Cid's lower kickmin.10 wins and kickmin.x does not stop it, Dan's
		// 20 is above kick_time so 12 applies, and Ann's bypass keeps her online.
		run("join Bob", "join Cid iceafk.kickmin.10 iceafk.kickmin.x", "join Dan iceafk.kickmin.20", "join Ann iceafk.bypass iceafk.kickmin.1");
		ticks(2400);
		stillFor(16);
		ticks(2400);
		assertEquals(4, Bukkit.getOnlinePlayers().size());
		// All four stay online through tick 4800, and the kicks only take effect on tick 4801.
		ticks(1);
		assertEquals("Ann", Bukkit.getOnlinePlayers().iterator().next().getName());
		String output = output();
		assertTrue(output.contains("§7Bob was kicked after 12 minutes AFK.\n"));
		assertTrue(output.contains("§7Cid was kicked after 10 minutes AFK.\n"));
		assertTrue(output.contains("Dan lost connection: §f[§9IceAFK§f] §cYou were kicked after 12 minutes AFK.\n"));
	}

	@Test
	void kickActionRunsConsoleCommandsInsteadOfTheKick() throws Exception {
		start();
		// Uncomments the action list and its first entry, so the plug-in runs that line as a
		// console command instead of kicking, and here it reaches the stub's kick.
		edit("#change_kick_action:\n#-", "change_kick_action:\n-");
		start();
		run("join Bob");
		ticks(2400);
		stillFor(16);
		ticks(2401);
		assertTrue(output().contains("Bob lost connection: §cAFK for 5 minutes\n"));
		assertFalse(output().contains("kicked"));
	}

	@Test
	void reloadReadsConfigAgainAndOtherArgumentsGetTheUsage() throws Exception {
		start();
		edit("&f[&9IceAFK&f]", "[AFK]");
		run("iceafk reload", "iceafk", "iceafk stop");
		assertEquals("[AFK]", IceAFK.getPlugin().config.getString("message.prefix"));
		// Both wrong forms get the usage line from plugin.yml, and the reload picked up the edited
		// prefix without a restart.
		assertEquals(Arrays.asList("[AFK] Configuration reloaded.", "/iceafk reload", "/iceafk reload"), Arrays.asList(output().split("\n")));
	}
}
