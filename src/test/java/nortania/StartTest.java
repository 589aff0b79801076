/*
 * Runs each start in a separate JVM through the nested Run helper, which points the config root
 * property at the test's temporary folder, seeds the preferences so a fresh start shows the
 * welcome window, and collects the child's merged output on a daemon thread. A test then either
 * waits for the exit code and output, or awaits a line the probe class prints for each window it
 * sees. The lock tests and update() work in this JVM instead: they take an ApplicationLock
 * directly or drive UpdateTask with a listener that records how the update ended. Each Run that
 * keeps running is closed by try-with-resources, which kills the child.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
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
	/**
	 * Given as a name, not a class literal, because the child JVM loads it from the test's class
	 * path.
	 */
	private static final String MAIN = "com.miratra.nortania.NortaNiaMain";
	/**
	 * Both waitForExit and await fail after this many milliseconds, 60 seconds.
	 */
	private static final long TIMEOUT = 60_000;

	@TempDir
	Path root;

	@Test
	void helpPrintsUsage() throws Exception
	{
		final Run run = new Run(root, MAIN, "--help");
		assertEquals(0, run.waitForExit());
		// The usage line and an option name both reach the merged output.
		assertTrue(run.output().contains("Usage: nortania [OPTION]... [--] [FILE]..."), run.output());
		assertTrue(run.output().contains("--file-compare"), run.output());
	}

	/**	An option given twice is refused as a wrong option is: its message and the usage, exit code 1, no stack trace.	*/
	@Test
	void optionGivenTwicePrintsUsage() throws Exception
	{
		final Run run = new Run(root, MAIN, "--left", "a", "--left", "b");
		assertEquals(1, run.waitForExit());
		// 'Exception' in the output would mean a stack trace was printed.
		assertTrue(run.output().contains("--file-compare") && !run.output().contains("Exception"), run.output());
	}

	@Test
	void writeDefaultThemeFileWritesOwnThemes() throws Exception
	{
		// The option writes its files and exits without a window, so no probe runs; the files land
		// in the version folder under the config root.
		assertEquals(0, new Run(root, MAIN, "--write-default-theme-file").waitForExit());
		final Path dir = root.resolve(EarlyAccessBuild.getInstance().getVersion2());
		assertTrue(Files.readString(dir.resolve("own-light.theme")).contains("extends=sync-light-theme.properties"));
		assertTrue(Files.readString(dir.resolve("own-light.theme")).startsWith("# This file lists the color values of the default light theme."));
		assertTrue(Files.readString(dir.resolve("own-dark.theme")).contains("preferredEditorTheme"));
	}

	@Test
	void plainStartOnFreshConfigShowsLicenseDialog() throws Exception
	{
		// The probe is given the class to start as its argument and reports each window as a
		// 'window: <title>' line.
		try (Run run = new Run(root, WindowProbe.class.getName(), MAIN))
		{
			run.await("window: NortaNia License");
		}
	}

	@Test
	void crashReportQuestionIsAskedBehindLicenseCheck() throws Exception
	{
		// StartLauncher gets past the licence check, and with no answer saved the crash-report
		// question comes next.
		try (Run run = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			run.await("window: Help improve NortaNia by sending crash reports?");
		}
	}

	@Test
	void closedLicenseDialogEndsTheStartWithExitCode1() throws Exception
	{
		// The 'close:' argument has the probe close the window of that title, so the start ends by
		// itself.
		try (Run run = new Run(root, WindowProbe.class.getName(), "close:NortaNia License", MAIN))
		{
			assertEquals(1, run.waitForExit(), run.output());
		}
	}

	/**	A first start beside 4.x settings that keep the file manager's part in file-manager.yml keeps its favorites.	*/
	@Test
	void upgradeKeepsTheFileManagerSettingsOfAnOlderVersion() throws Exception
	{
		// With a '4.6' folder present Run seeds no preferences, so the start builds the version
		// folder from these older settings.
		final Path older = Files.createDirectories(root.resolve("4.6"));
		Files.writeString(older.resolve("preferences.yml"), "sendStacktraces2: false\n");
		Files.writeString(older.resolve("file-manager.yml"), "favorites:\n- name: Projects\n  path: /srv/projects\n");
		try (Run run = new Run(root, WindowProbe.class.getName(), MAIN))
		{
			run.await("window: NortaNia License");
		}
		// The favorite's path from file-manager.yml shows up in the new preferences.yml, so both
		// older files were read.
		assertTrue(Files.readString(root.resolve(EarlyAccessBuild.getInstance().getVersion2()).resolve("preferences.yml")).contains("/srv/projects"));
	}

	@Test
	void welcomeWindowOpensBehindLicenseCheck() throws Exception
	{
		// Written before Run, which then appends openFileManager to the same file.
		answerCrashReportQuestion();
		try (Run run = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			run.await("window: Welcome to NortaNia");
		}
	}

	@Test
	void fileCompareWindowOpensWhereItWasLeft() throws Exception
	{
		final Path left = Files.writeString(root.resolve("a.txt"), "a\n");
		final Path right = Files.writeString(root.resolve("b.txt"), "b\n");
		answerCrashReportQuestion();
		// The probe prints each window's bounds, so the line awaited below matches only if the
		// window opens exactly at these saved bounds.
		Files.writeString(root.resolve(EarlyAccessBuild.getInstance().getVersion2()).resolve("state.yml"),
			"bounds:\n  fileCompare: {x: 150, y: 120, width: 806, height: 529}\n");
		try (Run run = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName(), left.toString(), right.toString()))
		{
			run.await("(File Compare) @ Rectangle {150, 120, 806, 529}");
		}
	}

	@Test
	void secondStartHandsOverItsPaths() throws Exception
	{
		final Path left = Files.createDirectories(root.resolve("le\nft"));	// a name may hold a line break
		final Path right = Files.createDirectories(root.resolve("right"));
		answerCrashReportQuestion();
		try (Run first = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			first.await("window: Welcome to NortaNia");
			// Run without the probe: it finds the first instance, hands its paths over and exits
			// with 0, and the first instance opens their directory compare, the line break kept in
			// the title.
			final Run second = new Run(root, MAIN, left.toString(), right.toString());
			assertEquals(0, second.waitForExit(), second.output());
			first.await("window: [le\nft - right] - Directory Compare");
		}
	}

	/**	A start while the running instance is still at its start-up questions (lock taken, no command server yet) hands over its paths once it serves.	*/
	@Test
	void secondStartWaitsForAnInstanceStillStarting() throws Exception
	{
		// The same config root as Run's, so the child checks the same lock file.
		final AppContext context = AppContext.create(EarlyAccessBuild.getInstance().getVersion2(), root);
		final ApplicationLock lock = new ApplicationLock(RunningInstance.lockFile(context));
		// The lock is held as a starting instance holds it, but no command server listens yet.
		assertTrue(lock.tryLock(true));
		try (Run second = new Run(root, MAIN, root.toString(), Files.createDirectories(root.resolve("right")).toString()))
		{
			// The second start meets a taken lock with no server for three seconds; the exit code
			// 0 below shows it kept waiting.
			Thread.sleep(3000);
			// A StringBuffer, because the command runs on a virtual thread while the test thread
			// reads it.
			final StringBuffer opened = new StringBuffer();
			final CommandServer server = RunningInstance.startCommandServer(context, command -> Thread.ofVirtual().start(command));
			// An 'open' command that records the bytes the second start sends and answers 'ok'.
			server.register(new Command()
			{
				public String getName()
				{
					return "open";
				}

				public List execute(java.nio.channels.SocketChannel channel, java.io.InputStream in) throws IOException
				{
					opened.append(new String(in.readAllBytes()));
					return List.of("ok");
				}
			});
			assertEquals(0, second.waitForExit(), second.output());
			// The handed-over paths arrive as options, e.g. '--right=<path>'.
			assertTrue(opened.toString().contains("--right=" + root.resolve("right")), opened.toString());
			server.close();
		}
		finally
		{
			// Released in finally so a failed assertion leaves no lock behind.
			lock.unlock();
		}
	}

	/**	The lock stays taken once the object that took it is no longer referenced (the garbage collector closed its channel).	*/
	@Test
	void lockIsHeldAfterGarbageCollection() throws Exception
	{
		// The locking object is unreachable at once; twenty collections follow, 20 ms apart.
		assertTrue(new ApplicationLock(root.resolve("lock")).tryLock(true));
		for (int i = 0; i < 20; i++, Thread.sleep(20))
			System.gc();
		// A second object on the same file must not get the lock.
		assertFalse(new ApplicationLock(root.resolve("lock")).tryLock(true));
	}

	@Test
	void updaterEndsTheRunningInstanceAndSwapsTheStagedBuild() throws Exception
	{
		// The install holds an old a.txt and removed.txt; staged build 5 holds only a new a.txt
		// and its checksum file.
		final Path install = Files.createDirectories(root.resolve("install"));
		Files.writeString(install.resolve("a.txt"), "old");
		Files.writeString(install.resolve("removed.txt"), "old");
		final Path staged = Files.createDirectories(root.resolve("updater/build-5"));
		Files.writeString(staged.resolve("a.txt"), "new");
		// One line in sha256sum form: the hex digest of the contents, two spaces, the file name.
		Files.writeString(staged.resolve("checksums.sha256"), HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest("new".getBytes())) + "  a.txt\n");
		final Path handle = Files.createFile(root.resolve("handle"));
		answerCrashReportQuestion();
		try (Run first = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			first.await("window: Welcome to NortaNia");
			// The updater runs under the probe too, so its window shows in its output.
			final Run updater = new Run(root, WindowProbe.class.getName(), "com.miratra.nortania.NortaNiaUpdater", install.toString(), "5", handle.toString(), root.toString());
			assertEquals(0, updater.waitForExit(), updater.output());
			assertTrue(updater.output().contains("window: NortaNia Updater") && !updater.output().contains("Exception"), updater.output());
			// The first instance exits with 0 once the updater has ended it.
			assertEquals(0, first.waitForExit(), first.output());
		}
		assertEquals("new", Files.readString(install.resolve("a.txt")));
		// A file absent from the staged build is gone from the install after the swap.
		assertTrue(Files.notExists(install.resolve("removed.txt")));
		// A next start on the swapped install still reaches the welcome window.
		try (Run next = new Run(root, WindowProbe.class.getName(), StartLauncher.class.getName()))
		{
			next.await("window: Welcome to NortaNia");
		}
		// The update is logged in the 4.7 folder's log, and the updater's own log was moved to the
		// '.old' name.
		assertTrue(Files.readString(root.resolve("4.7/log.txt")).contains("Published: The update was installed."));
		assertTrue(Files.readString(root.resolve("updater/sy-log.txt.old")).contains("Verifying new installation"));
	}

	/**	A link in the staged build (jre -> jre-25, as a bundled runtime) stays a link: the update made it an empty folder.	*/
	@Test
	void updateKeepsALinkOfTheStagedBuild() throws Exception
	{
		final Path install = Files.createDirectories(root.resolve("install"));
		final Path staged = root.resolve("updater/build-5");
		Files.writeString(Files.createDirectories(staged.resolve("jre-25/bin")).resolve("java"), "runtime");
		// A relative target, so the link resolves inside whichever folder holds it.
		Files.createSymbolicLink(staged.resolve("jre"), Path.of("jre-25"));
		assertEquals("finished", update(install));
		assertTrue(Files.isSymbolicLink(install.resolve("jre")));
		// Reading through the link reaches the runtime file.
		assertEquals("runtime", Files.readString(install.resolve("jre/bin/java")));
	}

	/**	An old file that can't be removed (chattr +i; in use on Windows) once the new build is in place: the update was said to fail.	*/
	@Test
	void oldFileLeftAfterTheSwapFailsNoUpdate() throws Exception
	{
		final Path install = Files.createDirectories(root.resolve("install"));
		final Path locked = Files.writeString(install.resolve("locked.so"), "old");
		Files.writeString(Files.createDirectories(root.resolve("updater/build-5")).resolve("a.txt"), "new");
		// assumeTrue skips the test, rather than failing it, where chattr cannot set the immutable
		// flag.
		assumeTrue(new ProcessBuilder("chattr", "+i", locked.toString()).start().waitFor() == 0, "chattr +i needs root");
		try
		{
			assertEquals("finished", update(install));
			assertEquals("new", Files.readString(install.resolve("a.txt")));
		}
		finally
		{
			// Clears the flag in the install and in install.old, wherever the file now is, so the
			// temporary folder can be deleted.
			new ProcessBuilder("chattr", "-i", locked.toString(), root.resolve("install.old/locked.so").toString()).start().waitFor();
		}
	}

	/**	Runs the updater's task on the build staged in root/updater/build-5; returns how it ended.	*/
	private String update(Path install) throws Exception
	{
		// UpdateTask is given a held lock, as a running instance holds one.
		final ApplicationLock lock = new ApplicationLock(root.resolve("lock"));
		assertTrue(lock.tryLock(true));
		// A one-element array lets the anonymous listener set it; it stays null if neither
		// callback runs.
		final String[] outcome = {null};
		final UpdateListener listener = new UpdateListener()
		{
			public void stepStarted(int step) {}
			public void updateFailed(String summary, String details, Throwable cause) { outcome[0] = "failed: " + details; }
			public void updateFinished() { outcome[0] = "finished"; }
		};
		final ProgressMonitor2 progress = new ProgressMonitor2()
		{
			public void setText(String text) {}
			public void setProgress(long done, long total) {}
		};
		try
		{
			// Runnable::run runs callbacks on this thread, so the outcome is set when run returns.
			new UpdateTask(install, 5, lock, root.resolve("updater/sy-log.txt"), root.resolve("updater"), listener, Runnable::run, false)
					.run(progress, CancelCheck.NONE);
		}
		catch (ReadException failed)
		{
			// reported to the listener
		}
		// 'finished', 'failed: ' with the details, or null.
		return outcome[0];
	}

	/**	The settings hold the answer to the crash-report question, so the start behind the licence check does not ask.	*/
	private void answerCrashReportQuestion() throws IOException
	{
		// The version folder, as Run computes it.
		final Path dir = Files.createDirectories(root.resolve(EarlyAccessBuild.getInstance().getVersion2()));
		Files.writeString(dir.resolve("preferences.yml"), "sendStacktraces2: false\n");
	}

	/**	A started Java process of the test class path; collects its output.	*/
	private static final class Run implements AutoCloseable
	{
		private final Process process;
		private final StringBuffer output = new StringBuffer();

		Run(Path root, String mainClass, String... args) throws IOException
		{
			// The same java binary as this JVM, 'java' if it is unknown; the config root goes in
			// as a system property.
			final List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
					"-Dnortania.configRoot=" + root, "-cp", System.getProperty("java.class.path"), mainClass));
			command.addAll(List.of(args));
			// Seeded only without a '4.6' folder and only when the file lacks openFileManager;
			// APPEND keeps a crash-report answer already written.
			final Path dir = root.resolve(EarlyAccessBuild.getInstance().getVersion2());
			final Path preferences = dir.resolve("preferences.yml");
			// beside an older version's settings the start makes the folder, copying them
			if (!Files.isDirectory(root.resolve("4.6")) && (!Files.exists(preferences) || !Files.readString(preferences).contains("openFileManager")))
				Files.writeString(Files.createDirectories(dir).resolve("preferences.yml"), "openFileManager: false\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND); // the welcome window, not the file manager of a new install
			// Standard error merged into standard output, so one reader sees both.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// The reader drains the pipe so the child never blocks on a full buffer; lines go into
			// a StringBuffer the test thread reads.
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
			// A daemon, so a reader left blocked cannot keep the test JVM alive.
			reader.setDaemon(true);
			reader.start();
		}

		String output()
		{
			return output.toString();
		}

		int waitForExit() throws InterruptedException
		{
			// Fails with the output so far instead of blocking forever.
			assertTrue(process.waitFor(TIMEOUT, TimeUnit.MILLISECONDS), "no exit: " + output);
			// Gives the reader time to take the last lines written before the exit.
			Thread.sleep(100);
			return process.exitValue();
		}

		void await(String text) throws InterruptedException
		{
			final long end = System.currentTimeMillis() + TIMEOUT;
			// Polls every 100 ms and stops early once the process has died.
			while (!output().contains(text) && System.currentTimeMillis() < end && process.isAlive())
				Thread.sleep(100);
			assertTrue(output().contains(text), "no '" + text + "' in:\n" + output);
		}

		@Override
		public void close()
		{
			// Forcibly, since a started UI keeps running until its windows close.
			process.destroyForcibly();
		}
	}
}
