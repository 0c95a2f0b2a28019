package belrotor.tools.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each test runs the stand-in server with the built plug-in and reads what it prints. */
class ToolsReloadedTest {
	@TempDir
	File root;

	@BeforeEach
	void forgetPlayersOfEarlierServers() {
		ToolsReloaded.kick.clear();
	}

	@Test
	void startWritesDefaultConfigAndReadsItsEditsAfterRestart() throws IOException {
		assertPrinted(server(), "Enabled ToolsReloaded 1.0.2");
		String config = Files.readString(config().toPath());
		Yaml yaml = new Yaml();
		Object defaults = yaml.load(getClass().getResourceAsStream("/config.yml"));
		assertEquals(defaults, yaml.load(config));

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

	/** Runs the server on these console lines, a Runnable running when it is reached; returns the printed lines. */
	private List<String> server(Object... lines) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Iterator<Object> next = List.of(lines).iterator();
		BufferedReader console = new BufferedReader(Reader.nullReader()) {
			@Override
			public String readLine() {
				Object line = next.hasNext() ? next.next() : null;
				if (line instanceof Runnable) {
					((Runnable) line).run();
					return readLine();
				}
				return (String) line;
			}
		};
		try {
			new Server(new PrintStream(out, true, StandardCharsets.UTF_8)).run(new File("target/classes"), root, console);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return out.toString(StandardCharsets.UTF_8).lines().toList();
	}

	private File config() {
		return new File(root, "plugins/ToolsReloaded/config.yml");
	}

	private static void assertPrinted(List<String> printed, String... lines) {
		assertTrue(printed.containsAll(List.of(lines)), String.join("\n", printed));
	}
}
