package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.SessionContext;

/**
	The history and the key bindings written by one start are read by the next, the way the session loads its files.
*/
class SessionSettingsTest
{
	/**	The part of the session that loads the history and the key bindings.	*/
	private static final class Session extends SettingsContainer
	{
		final History history;
		final AcceleratorSettings keys;
		final UiState state;

		Session(Path root, Set<Path> errors)
		{
			history = History.create(root, registry, errors);
			keys = AcceleratorSettings.create(root, registry, errors);
			state = UiState.create(root, registry, errors);
			load();
		}

		@Override
		protected void setEnabled(boolean enabled)
		{
			history.setEnabled(enabled);
			keys.setEnabled(enabled);
			state.setEnabled(enabled);
		}
	}

	@TempDir
	Path root;

	@Test
	void historyAndKeyBindingsSurviveARestart()
	{
		final Set<Path> errors = new TreeSet<>();
		final Path left = root.resolve("a.txt");
		final Path right = root.resolve("b.txt");
		final ActionId reveal = ActionId.of("tool.reveal");

		final Session first = new Session(root, errors);
		first.history.addCompare(left, right);
		first.history.addMerge(left, right, root.resolve("m.txt"));
		first.keys.getAccelerators().putAll(Map.of(reveal, ChangeLocation.of(SWT.SHIFT, SWT.F3)));
		assertTrue(Files.isRegularFile(root.resolve("history.yml")));
		assertTrue(Files.isRegularFile(root.resolve("accelerators.yml")));

		final Session second = new Session(root, errors);
		final List<CompareEntry> compares = second.history.filterCompareEntries(true, true);
		assertEquals(1, compares.size());
		assertEquals(1, second.history.getMergeEntries().size());
		assertEquals(ChangeLocation.of(SWT.SHIFT, SWT.F3), second.keys.getAccelerators().get(reveal));
		assertTrue(errors.isEmpty());
	}

	@Test
	void uiStateSurvivesARestartAndConfirmationsCanBeRestored()
	{
		final Session first = new Session(root, new TreeSet<>());
		first.state.setDirectoryLayout("vertical");
		first.state.getConfirmations().setBoolean("confirmDelete", false);
		first.state.getFrameStore().setLastUsedRight(true);
		first.state.getFrameStore().getLeftDir().setLastDir(root);

		final Session second = new Session(root, new TreeSet<>());
		assertEquals("vertical", second.state.getDirectoryLayout());
		assertEquals(false, second.state.getOptionStore().getBoolean("confirmDelete", true));
		assertTrue(second.state.getFrameStore().isLastUsedRight());
		assertEquals(root, second.state.getFrameStore().getLeftDir().getLastDir());
		assertEquals(List.of(root), second.state.getFrameStore().getRecentPaths().getPaths());

		second.state.restoreConfirmations();
		assertTrue(new Session(root, new TreeSet<>()).state.getConfirmations().getBoolean("confirmDelete", true));
	}

	@Test
	void fileManagerStateKeptInTheContextIsSavedWithTheSession()
	{
		final AppContext context = AppContext.create("4.7", root);
		new SessionContext(new TreeSet<>(), context);
		context.getSettings().getFileManagerState().getLeftDir().setLastDir(root);

		final SessionContext next = new SessionContext(new TreeSet<>(), AppContext.create("4.7", root));
		assertEquals(root, next.getFrameSettings().getFileManagerState().getLeftDir().getLastDir());
	}

	@Test
	void legacyKeyBindingsMoveIntoAcceleratorsFile()
	{
		final SettingsNode preferences = OptionsBackend.createDetached();
		final SettingsNode binding = preferences.getNode("accelerators").getList("fileManager").addItem();
		binding.put("action", "tool.terminal");
		ChangeLocation.save("keyStroke", ChangeLocation.of(0, SWT.F4), binding);

		final Session session = new Session(root, new TreeSet<>());
		session.keys.load(preferences);

		assertNull(preferences.getSection("accelerators"));
		assertEquals(ChangeLocation.of(0, SWT.F4),
			new Session(root, new TreeSet<>()).keys.getAccelerators().get(ActionId.of("tool.terminal")));
	}

	@Test
	void settingsOf3xAreReadFromTheirXmlFiles() throws Exception
	{
		final AppContext context = AppContext.create("4.7", root);
		final Path dir = Files.createDirectories(context.getSettingsDirectory());
		Files.writeString(dir.resolve("settings.xml"), "<settings><fileManager><favorites><entry name=\"Old\" path=\"" + root + "\"/></favorites>"
			+ "<accelerators><fileManager><entry action=\"tool.terminal\" keyStroke=\"" + SWT.F4 + "\"/></fileManager></accelerators></fileManager></settings>");
		Files.writeString(dir.resolve("history.xml"), "<history><compareEntries><entry left=\"" + root.resolve("a.txt") + "\" right=\""
			+ root.resolve("b.txt") + "\"/></compareEntries></history>");

		final SessionContext session = new SessionContext(new TreeSet<>(), context);

		assertTrue(session.getBridge().getAppSettings().getFavorites().getFavorites().stream().anyMatch(f -> f.getName().equals("Old")));
		assertEquals(root.resolve("a.txt"), session.getPathStore().filterCompareEntries(true, false).get(0).getLeft());
		assertEquals(ChangeLocation.of(0, SWT.F4), session.getFileStore().getAccelerators().get(ActionId.of("tool.terminal")));
	}
}
