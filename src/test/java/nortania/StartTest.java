package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	The start (area 7), each job in a process of its own with a fresh config root: the real NortaNiaMain, and the
	test-scope StartLauncher behind the licence check. Windows are seen through {@link WindowProbe}. Needs a display.
*/
class StartTest
{
	private static final String MAIN = "com.miratra.nortania.NortaNiaMain";
	private static final long TIMEOUT = 60_000;

	@TempDir
	Path root;

	@Test
	void helpPrintsUsage() throws Exception
	{
		final Run run = new Run(root, MAIN, "--help");
		assertEquals(0, run.waitForExit());
		assertTrue(run.output().contains("Usage: nortania [OPTION]... [--] [FILE]..."), run.output());
		assertTrue(run.output().contains("--file-compare"), run.output());
	}

	@Test
	void writeDefaultThemeFileWritesOwnThemes() throws Exception
	{
		assertEquals(0, new Run(root, MAIN, "--write-default-theme-file").waitForExit());
		final Path dir = root.resolve(EarlyAccessBuild.getInstance().getVersion2());
		assertTrue(Files.readString(dir.resolve("own-light.theme")).contains("extends=sync-light-theme.properties"));
		assertTrue(Files.readString(dir.resolve("own-dark.theme")).contains("preferredEditorTheme"));
	}

	@Test
	void plainStartOnFreshConfigShowsLicenseDialog() throws Exception
	{
		try (Run run = new Run(root, WindowProbe.class.getName(), MAIN))
		{
			run.await("window: NortaNia License");
		}
	}

	@Test
	void welcomeWindowOpensBehindLicenseCheck() throws Exception
	{
		try (Run run = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			run.await("window: Welcome to NortaNia");
		}
	}

	@Test
	void secondStartHandsOverItsPaths() throws Exception
	{
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		try (Run first = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			first.await("window: Welcome to NortaNia");
			final Run second = new Run(root, MAIN, left.toString(), right.toString());
			assertEquals(0, second.waitForExit(), second.output());
			first.await("window: [left - right] - Directory Compare");
		}
	}

	/**	A started Java process of the test class path; collects its output.	*/
	private static final class Run implements AutoCloseable
	{
		private final Process process;
		private final StringBuffer output = new StringBuffer();

		Run(Path root, String mainClass, String... args) throws IOException
		{
			final List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
					"-Dnortania.configRoot=" + root, "-cp", System.getProperty("java.class.path"), mainClass));
			command.addAll(List.of(args));
			final Path dir = Files.createDirectories(root.resolve(EarlyAccessBuild.getInstance().getVersion2()));
			if (!Files.exists(dir.resolve("preferences.yml")))
				Files.writeString(dir.resolve("preferences.yml"), "openFileManager: false\n"); // the welcome window, not the file manager of a new install
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			final Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream())))
				{
					for (String line = in.readLine(); line != null; line = in.readLine())
						output.append(line).append('\n');
				}
				catch (IOException ignored)
				{
					// process ended
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		String output()
		{
			return output.toString();
		}

		int waitForExit() throws InterruptedException
		{
			assertTrue(process.waitFor(TIMEOUT, TimeUnit.MILLISECONDS), "no exit: " + output);
			Thread.sleep(100);
			return process.exitValue();
		}

		void await(String text) throws InterruptedException
		{
			final long end = System.currentTimeMillis() + TIMEOUT;
			while (!output().contains(text) && System.currentTimeMillis() < end && process.isAlive())
				Thread.sleep(100);
			assertTrue(output().contains(text), "no '" + text + "' in:\n" + output);
		}

		@Override
		public void close()
		{
			process.destroyForcibly();
		}
	}
}
