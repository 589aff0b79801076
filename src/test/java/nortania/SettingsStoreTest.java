package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	Settings written by one start are read by the next; an unreadable file is reported.
*/
class SettingsStoreTest
{
	/**	A settings file as the session creates them.	*/
	private static final class TestFile extends SettingsFile
	{
		TestFile(Path file, Set<Path> errors)
		{
			super(file, new StoreFactory(), errors);
		}

		SettingsNode root()
		{
			return store;
		}
	}

	@TempDir
	Path dir;

	@Test
	void valuesWrittenAreReadByANewInstance()
	{
		final Path file = dir.resolve("preferences.yml");
		final Set<Path> errors = new TreeSet<>();

		final TestFile first = new TestFile(file, errors);
		first.setEnabled(true);
		first.root().put("theme", "dark");
		first.root().putBoolean("sendStacktraces2", true);
		first.root().getNode("updateCheck").putInt("interval", 7);
		final SettingsList entries = first.root().listOf("compareEntries");
		entries.write(List.of("a", "b"), (value, node) -> node.put("left", value));
		PathSettings.store("lines", List.of("*.java", "*.txt"), first.root());
		assertTrue(Files.isRegularFile(file));

		final TestFile second = new TestFile(file, errors);
		assertEquals("dark", second.root().get("theme", "auto"));
		assertTrue(second.root().getBoolean("sendStacktraces2"));
		assertEquals(7, second.root().getNode("updateCheck").getInt("interval", 0));
		assertEquals(List.of("a", "b"), second.root().listOf("compareEntries").getList(node -> node.get("left", null)));
		final List<String> lines = new ArrayList<>();
		PathSettings.load("lines", lines, second.root());
		assertEquals(List.of("*.java", "*.txt"), lines);
		assertTrue(errors.isEmpty());
	}

	@Test
	void changesWaitUntilEnabledAndForTheEndOfABatch()
	{
		final Path file = dir.resolve("state.yml");
		final TestFile settings = new TestFile(file, new TreeSet<>());
		settings.root().put("directory.layout", "horizontal");
		assertFalse(Files.exists(file));

		settings.setEnabled(true);
		assertTrue(Files.exists(file));

		settings.root().execute(() ->
		{
			settings.root().put("a", "1");
			assertNull(new TestFile(file, new TreeSet<>()).root().get("a", null));
			return null;
		});
		assertEquals("1", new TestFile(file, new TreeSet<>()).root().get("a", null));
	}

	@Test
	void pathsAreStoredWithVariables()
	{
		final TestFile settings = new TestFile(dir.resolve("preferences.yml"), new TreeSet<>());
		final VariableMap variables = new VariableMap();
		variables.put("installDir", dir.resolve("app"));
		PathSettings.applyVariables(settings.root(), variables);

		final SettingsNode tools = settings.root().getNode("tools");
		PathSettings.setPath("7zipExecutable", dir.resolve("app/bin/7z"), tools);
		assertEquals("${installDir}/bin/7z", tools.get("7zipExecutable", null));
		assertEquals(dir.resolve("app/bin/7z"), PathSettings.getPath("7zipExecutable", tools));
	}

	@Test
	void settingsFileThatIsALinkStaysALink() throws Exception
	{
		final Path target = Files.writeString(dir.resolve("kept.yml"), "");
		final Path file = Files.createSymbolicLink(dir.resolve("history.yml"), target);
		new StoreFactory().write(file, Map.of("maxEntries", 5));
		assertTrue(Files.isSymbolicLink(file));
		assertEquals(5, new TestFile(target, new TreeSet<>()).root().get("maxEntries", 0));
	}

	@Test
	void settingsFileThatIsALinkToAFileNotThereYetIsWrittenThere() throws Exception
	{
		final Path file = Files.createSymbolicLink(dir.resolve("history.yml"), Path.of("kept.yml"));
		new StoreFactory().write(file, Map.of("maxEntries", 5));
		assertTrue(Files.isSymbolicLink(file));
		assertEquals(5, new TestFile(dir.resolve("kept.yml"), new TreeSet<>()).root().get("maxEntries", 0));
	}

	/**	A settings file made readable by its owner only (it may hold the proxy password) stays so when written.	*/
	@Test
	void settingsFileKeepsItsPermissions() throws Exception
	{
		final Path file = Files.writeString(dir.resolve("preferences.yml"), "theme: dark\n");
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
		new StoreFactory().write(file, Map.of("theme", "light"));
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
	}

	@Test
	void pathWithAControlCharacterIsReadBackAsWritten()
	{
		final Path file = dir.resolve("history.yml");
		final TestFile first = new TestFile(file, new TreeSet<>());
		first.setEnabled(true);
		first.root().put("left", "/tmp/report\u0001.txt");
		assertEquals("/tmp/report\u0001.txt", new TestFile(file, new TreeSet<>()).root().get("left", ""));
	}

	/**	A compare of a file whose name holds a NEL (U+0085) is offered by the next start's history with that name.	*/
	@Test
	void historyKeepsANextLineCharacterOfAFileName()
	{
		final History history = History.create(dir, new StoreFactory(), new TreeSet<>());
		history.setEnabled(true);
		history.addCompare(Path.of("/tmp/rep\u0085ort.txt"), Path.of("/tmp/other.txt"));
		assertEquals(Path.of("/tmp/rep\u0085ort.txt"), History.create(dir, new StoreFactory(), new TreeSet<>()).filterCompareEntries(true, false).get(0).getLeft());
	}

	@Test
	void unreadableFileIsReported() throws Exception
	{
		final Path file = dir.resolve("history.yml");
		Files.writeString(file, "maxEntries: [unclosed\n  - : :");
		final Set<Path> errors = new TreeSet<>();

		final TestFile settings = new TestFile(file, errors);
		assertEquals(Set.of(file), errors);
		assertEquals(-1, settings.root().get("maxEntries", -1));
		assertTrue(Files.exists(dir.resolve("history.yml.bak")));
	}

	@Test
	void unreadableFileThatCannotBeKeptAsBakIsNotReplaced() throws Exception
	{
		final Path file = Files.writeString(dir.resolve("preferences.yml"), "theme: [unclosed\n  - : :");
		Files.createDirectories(dir.resolve("preferences.yml.bak/in-the-way"));

		final TestFile settings = new TestFile(file, new TreeSet<>());
		settings.setEnabled(true);
		settings.root().put("theme", "dark");
		assertEquals("theme: [unclosed\n  - : :", Files.readString(file));
	}

	@Test
	void writeOntoAFullDiskFailsAsAnIOException() throws Exception
	{
		Files.createSymbolicLink(dir.resolve("history.yml.tmp"), Path.of("/dev/full"));
		assertThrows(IOException.class, () -> new StoreFactory().write(dir.resolve("history.yml"), Map.of("maxEntries", 5)));
	}
}
