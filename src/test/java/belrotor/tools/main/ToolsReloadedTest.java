/*
 * Runs the ToolsReloaded plug-in inside the Server class from the stubs and checks the lines it
 * prints. Each test feeds console lines through server(), which drives Server.run to the end of
 * input and returns the printed lines. Edit steps can be mixed into those lines to change the
 * config file between two console lines. Assertions check only that the expected lines appear
 * somewhere, not their order.
 */
package belrotor.tools.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each test runs the stand-in server with the built plug-in and reads what it prints. */
class ToolsReloadedTest {
	/**
	 * JUnit gives each test a new empty folder, so every run starts with no
	 * plugins/ToolsReloaded/config.yml.
	 */
	@TempDir
	File root;

	@BeforeEach
	void forgetPlayersOfEarlierServers() {
		// The plug-in's class loader takes the test's class loader as parent, so ToolsReloaded is
		// likely shared by every run and its static kick keeps entries between tests unless
		// cleared here.
		ToolsReloaded.kick.clear();
	}

	@Test
	void startWritesDefaultConfigAndReadsItsEditsAfterRestart() throws IOException {
		// With no console lines, readLine returns null at once, so the server enables the plug-in,
		// prints this line and then disables it.
		assertPrinted(server(), "Enabled ToolsReloaded 1.0.2");
		String config = Files.readString(config().toPath());
		Yaml yaml = new Yaml();
		Object defaults = yaml.load(getClass().getResourceAsStream("/config.yml"));
		// The YAML is compared as parsed maps, so key order and quoting in the written file do not
		// matter.
		assertEquals(defaults, yaml.load(config));

		// The second server() builds a new plug-in instance, so the edited file is read from disk.
		Files.writeString(config().toPath(), config.replace("hat den Server betreten", "ist da"));
		assertPrinted(server("join Steve"), "to all: §7[§a+§7] §eSteve §3ist da§8!");
	}

	@Test
	void joinShowsJoinMessageToAllAndWelcomeToThePlayer() {
		assertPrinted(server("join Steve"), "to all: §7[§a+§7] §eSteve §3hat den Server betreten§8!",
				"to Steve: §3Willkommen auf dem Server, §eSteve§8!");
	}

	@Test
	void quitShowsQuitMessage() {
		assertPrinted(server("join Alex", "quit Alex"), "to all: §7[§c-§7] §eAlex §3hat den Server verlassen§8!");
	}

	@Test
	void kickShowsKickMessageAsLeaveMessage() {
		assertPrinted(server("op Steve", "join Steve", "join Alex", "Steve /kick Alex"),
				"kicked Alex: §3Du wurdest von §eSteve §3vom Server gekickt§8!",
				"to all: §7[§c-§7] §eAlex §3wurde vom Server gekickt§8!");
	}

	@Test
	void helpShowsPageOneAlsoWithNoWordOrPageTwo() {
		List<String> printed = server("join Steve", "Steve /toolsreloaded", "Steve /toolsreloaded help", "Steve /toolsreloaded help 2");
		// Two of the three help commands print this header, not all three.
		assertEquals(2, Collections.frequency(printed, "to Steve: §7[§2TR§7] §3ToolsReloaded by SampleDev"), printed.toString());
		assertPrinted(printed, "to Steve: §7[§2TR§7] §e/kick <name> §3Kickt jemanden vom Server");
	}

	@Test
	void reloadReadsTheEditedFileAndWritesMissingDefaultsBack() throws IOException {
		// This runs only when readLine reaches it, after Steve has joined and before the reload
		// command.
		Edit edit = () -> Files.writeString(config().toPath(), "Config:\n  join:\n    message: '&6Hallo [Player]'\n");
		assertPrinted(server("op Steve", "join Steve", edit, "Steve /toolsreloaded reload", "join Alex"),
				"to Steve: §7[§2TR§7] §3Du hast die Config neu geladen§8!", "to all: §6Hallo Alex");
		String config = Files.readString(config().toPath());
		// welcomemessage was not in the written file, so its presence shows that the save added
		// the missing defaults.
		assertTrue(config.contains("Hallo [Player]") && config.contains("welcomemessage"), config);
	}

	@Test
	void healHealsAndFeedsSelfOrTarget() {
		assertPrinted(steveOpWithAlex("Steve /heal", "Steve /heal Alex"), "to Steve: §3Du wurdest geheilt§8!",
				"Steve health = 20.0", "Steve food = 20", "to Steve: §3Du hast §eAlex §3geheilt§8!",
				"to Alex: §eSteve §3hat dich geheilt§8!", "Alex health = 20.0", "Alex food = 20");
	}

	@Test
	void flyTogglesFlightAndOffAlsoStopsFlying() {
		assertPrinted(steveOpWithAlex("Steve /fly", "Steve /fly", "Steve /fly Alex"), "Steve allowFlight = true",
				"to Steve: §3Du hast deinen Flugmodus §edeaktiviert§8!", "Steve allowFlight = false", "Steve flying = false",
				"to Alex: §eSteve §3hat deinen Flugmodus §eaktiviert§8!", "Alex allowFlight = true");
	}

	@Test
	void feedFillsFoodOfSelfOrTarget() {
		assertPrinted(steveOpWithAlex("Steve /feed", "Steve /feed Alex"), "Steve food = 20",
				"to Alex: §3Der Hungerbalken wurde von §eSteve §3gefüllt§8!", "Alex food = 20");
	}

	@Test
	void gmSetsGameModeOfSelfOrTarget() {
		assertPrinted(steveOpWithAlex("Steve /gm 1", "Steve /gm 2 Alex"), "Steve gameMode = CREATIVE",
				"to Alex: §eSteve §3hat dir §eAdventure §3Modus gegeben§8!", "Alex gameMode = ADVENTURE");
	}

	@Test
	void kickWithReasonNotifiesOnlyOtherPlayersStillListed() {
		List<String> printed = steveOpWithAlex("join Bob", "join Carl", "quit Carl", "Steve /kick Alex zu laut");
		assertPrinted(printed, "to Bob: §eSteve §3hat §eAlex §3gekickt§8!", "to Bob: §3Grund§8: §e zu laut§8!",
				"to all: §7[§c-§7] §eAlex §3wurde vom Server gekickt§8!");
		// The reason must reach only Bob: not the kicker, not the kicked player and not Carl, who
		// quit before the kick.
		assertTrue(printed.stream().noneMatch(line -> line.matches("to (Steve|Alex|Carl): §3Grund.*")), printed.toString());
	}

	@Test
	void refusesConsoleOrWithoutPermissionOrOnlineTargetAndGivesGmUsage() {
		List<String> printed = steveOpWithAlex("console /heal Alex", "Alex /toolsreloaded reload", "Alex /heal", "Steve /heal Nobody", "Steve /gm");
		assertPrinted(printed, "to console: §cDiesen Befehl können nur Spieler benutzen§8!", "to Alex: §cDu hast keine Rechte für diesen Befehl!",
				"to Steve: §cDer Spieler ist nicht Online§8!", "to Steve: §cBenutze: /gm <0|1|2> [name]");
		// Alex is not op, so his own /heal must change nothing.
		assertFalse(printed.contains("Alex health = 20.0"), printed.toString());
	}

	/** A step between console lines. */
	private interface Edit {
		void run() throws IOException;
	}

	private List<String> steveOpWithAlex(String... commands) {
		// List<Object> lets callers mix Edit steps in with the console strings.
		List<Object> lines = new ArrayList<>(List.of("op Steve", "join Steve", "join Alex"));
		lines.addAll(List.of(commands));
		return server(lines.toArray());
	}

	/** Runs the server on these console lines, each Edit run when reached; returns the printed lines. */
	private List<String> server(Object... lines) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Iterator<Object> next = List.of(lines).iterator();
		// Server.run only calls readLine, so only that method is overridden; returning null ends
		// its loop like the end of input.
		BufferedReader console = new BufferedReader(Reader.nullReader()) {
			@Override
			public String readLine() throws IOException {
				Object line = next.hasNext() ? next.next() : null;
				if (line instanceof Edit) {
					((Edit) line).run();
					// Recursion means an Edit takes up no console line, and several Edits in a row
					// all run before the next string.
					return readLine();
				}
				return (String) line;
			}
		};
		try {
			// target/classes must hold the built plug-in with its plugin.yml, or loading fails.
			new Server(new PrintStream(out, true, StandardCharsets.UTF_8)).run(new File("target/classes"), root, console);
		} catch (Exception e) {
			// Failures inside a command are printed as stack traces by Server, so only loading or
			// reading errors end up here.
			throw new AssertionError(e);
		}
		return out.toString(StandardCharsets.UTF_8).lines().toList();
	}

	private File config() {
		return new File(root, "plugins/ToolsReloaded/config.yml");
	}

	private static void assertPrinted(List<String> printed, String... lines) {
		// containsAll ignores order and repeats; on failure the message shows everything that was
		// printed.
		assertTrue(printed.containsAll(List.of(lines)), String.join("\n", printed));
	}
}
