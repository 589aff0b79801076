package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.NortaNiaApp;
import com.miratra.nortania.SessionContext;

/**
	The welcome window (area 7) as NortaNiaApp opens it without paths: the directories compared last are offered
	again, and OK opens their directory compare window. Needs a display.
*/
class StartWelcomeTest
{
	@TempDir
	Path root;

	@Test
	void okOpensTheDirectoryCompareOfferedAgain() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		Icons.init();
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		final AppContext context = AppContext.create(build.getVersion2(), root.resolve("config"));
		Files.createDirectories(context.getConfigDir());
		final ConfigFiles configFiles = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		configFiles.initialize();
		final SessionContext session = new SessionContext(new TreeSet<>(), context);
		final NortaNiaApp app = new NortaNiaApp(context, new LicenseStore("NortaNia", new AppLicense(context, build), build, Map.of()),
				session, NotificationCenter.create(session.getTreeModel()), configFiles.getProperties(), root, display, new DirectExecutor());
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		app.getSessionStore().put("welcome.directoryCompare.left", left.toString());
		app.getSessionStore().put("welcome.directoryCompare.right", right.toString());

		session.getBridge().setOpenFileManager(false);
		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final Button ok = find(welcome, "OK");
		assertNotNull(ok, "OK button");
		ok.notifyListeners(SWT.Selection, null);

		final Shell compare = shell("[left - right] - Directory Compare", display);
		assertEquals(1, app.getHistory().filterCompareEntries(false, true).size());
		compare.dispose();
	}

	private static Shell shell(String title, Display display)
	{
		for (Shell shell : display.getShells())
			if (shell.isVisible() && shell.getText().startsWith(title))
				return shell;
		throw new AssertionError("no window " + title);
	}

	private static Button find(Composite parent, String text)
	{
		for (Control child : parent.getChildren())
		{
			if (child instanceof Button button && button.getText().replace("&", "").equals(text))
				return button;
			if (child instanceof Composite composite)
			{
				final Button found = find(composite, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
