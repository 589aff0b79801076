/*
 * Runs the updater process from four to six command-line arguments: an install path, a target
 * build, a handle file, a settings path, an optional file to delete and an optional process id. It
 * sets up contexts, logging and an SWT display, calls prepareUpdate, and builds an UpdaterWindow.
 * It then passes the executor a job that checks the application lock and waits for the optional
 * process to disappear. That job finally submits an UpdateTask to the window, and the UI event
 * loop runs until the process exits. Subclasses supply the theme, the lock path, how to start the
 * application, and the preparation step.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the updater process: waits until the application lock can be obtained and then runs the update task.
 */
public abstract class AbstractUpdater {
	/**
	 * Version data of the running updater: it is recorded as the source version and supplies the
	 * install info for the application context.
	 */
	private final VersionInfo context;

	/**
	 * Painter that UpdaterWindow.updateSteps applies to every step it lists.
	 */
	public abstract @NotNull SizedPainter getTheme();

	/**
	 * Path of the lock file that the background job probes with tryLock.
	 */
	protected abstract Path getLockPath(AppContext appContext);

	/**
	 * Passed to the executor when the first tryLock attempt fails, before polling starts.
	 */
	protected abstract void startApplication(AppContext appContext);

	/**
	 * Called after the display exists and before the window is built.
	 */
	protected abstract void prepareUpdate();

	protected AbstractUpdater(@NotNull VersionInfo context) {
		this.context = context;
	}


	public void runUpdater(String[] args) throws IOException {
		// Any argument count other than four, five or six ends the process with exit code 20.
		if (args.length < 4 || args.length > 6) {
			System.err.println("Invalid arguments: " + Arrays.asList(args));
			System.exit(20);
			return;
		}

		Path installPath = Paths.get(args[0]);
		int targetBuild = Integer.parseInt(args[1]);
		Path handlePath = Paths.get(args[2]);
		Path settingsPath = Paths.get(args[3]);

		if (args.length >= 5) {
			Path target = Paths.get(args[4]);
			Files.deleteIfExists(target);
		}

		Long pid = null;
		if (args.length >= 6) {
			try {
				// A malformed process id becomes null, so the process wait below is skipped
				// instead of failing.
				pid = Long.parseLong(args[5]);
			} catch (NumberFormatException e) {
				pid = null;
			}
		}

		SourceVersion.record(context, LoggerFactory.getLogger("smartgit.update"), "?");

		AppContext appContext = AppContext.create(context.getInstallInfo(), settingsPath);
		Path updaterRoot = FileAudit.resolveRoot(settingsPath);
		// The updater context uses the root derived from the settings path for both of its root
		// arguments.
		AppContext updaterContext = AppContext.create(updaterRoot, updaterRoot, settingsPath);

		Path logPath = updaterRoot.resolve("sy-log.txt");
		// Set before the logging configuration is installed on the next line.
		System.setProperty("syupdater.root", PathUtils.toAbsoluteString(updaterRoot));
		NativeLibraries.install(updaterRoot, Bootstrap.extractResource(updaterContext, "/miratra/sy-updater.logger.properties", updaterRoot.resolve("sy-log.txt")), LibraryOptions.DEFAULT, LibraryOptions.DEFAULT);
		Logger logger = LoggerFactory.getLogger("updater");

		logger.info("\"" + installPath + "\" " + targetBuild + " \"" + handlePath + "\" \"" + settingsPath + "\"");
		LogHelper.beginSection(logger, LogLevel.INFO);
		logger.info("Environment variables:");
		LogHelper.endSection(logger, LogLevel.INFO);

		try {
			// With updater.ignoreHandle unset, a handle file that cannot be deleted is tolerated
			// outside development mode but aborts the run in development mode.
			if (!PathUtils.deleteFile(handlePath) &&
					!Config.getBoolean("updater.ignoreHandle", !Flags.isDevelopment())) {
				logger.error("Handle file '" + handlePath + "' could not be found or deleted.");
				FileAudit.audit("handle file could not be found/deleted", updaterRoot, null);
				return;
			}

			Executor executor = new DirectExecutor();

			Bootstrap.setupSwtLibraryPath(updaterContext, logger);
			if (Platform2.isLinux()) {
				// Set before the display is created two lines below.
				System.setProperty("org.eclipse.swt.display.useSystemTheme", "false");
			}
			Display display = Bootstrap.createDisplay(updaterContext);
			Bootstrap.configureExecutor(executor);

			prepareUpdate();

			logger.info("Updater Root: " + updaterContext.getRoot());
			logger.info("Application Root: " + appContext.getRoot());
			logger.info("Settings: " + appContext.getSettingsPath());
			logger.info("Installation: " + installPath);
			logger.info("Target Build: " + targetBuild);
			logger.info("Source Build: " + SourceVersion.getBuild());
			logger.info("Source Major Version: " + SourceVersion.getMajorVersion());
			LogHelper.beginSection(logger, LogLevel.INFO);
			logger.info("Environment variables:");
			LogHelper.endSection(logger, LogLevel.INFO);

			LogHelper.logClassLoader(FileAudit.class.getClassLoader(), logger, LogLevel.INFO);
			LogHelper.logSystemProperties(logger, LogLevel.INFO);

			UpdaterWindow window = new UpdaterWindow(executor, display, this);

			// beginning with here the background task executes
			final Long finalPid = pid;
			executor.execute(() -> {
				applyOwnership(updaterRoot, logger);

				Path lockPath = getLockPath(appContext);
				ApplicationLock lock = new ApplicationLock(lockPath);

				// If the first tryLock succeeds, the run fails unless Flags.enabled is set. If it
				// fails, the application is started and the lock is polled until tryLock succeeds.
				boolean running = lock.tryLock(true);

				if (running && !Flags.enabled) {
					FileAudit.audit("could not detect running instance", updaterRoot, null);
					window.showFailure(null, "Update failed", "Could not detect running " + ProductInfo.getProductName() + " instance.", "There should be a running instance using settings at '" + appContext.getSettingsPath() + "'.");
					return;
				} else if (!running) {
					executor.execute(() -> {
						startApplication(appContext);
					});

					int n = 0;
					int i = 0;
					while (!lock.tryLock(true)) {
						i += 1;
						// Each round allows up to 29 one-second sleeps. On the 30th failed
						// attempt, i resets, the retry number n is audited and the retry dialog
						// blocks; the dialog exits the process unless Retry is chosen.
						if (i < 30) {
							// wait for 30 seconds max
							Sleeper.sleep(1.0);
						} else {
							i = 0;
							logger.error("Could not obtain application lock.");
							FileAudit.audit("could not obtain application lock (retry #" + n + ")", updaterRoot, null);
							n += 1;

							window.showRetryDialog(
									"Could not exit " + ProductInfo.getProductName() + " automatically.",
									"If " + ProductInfo.getProductName() + " is still running, please exit it manually and click Retry.\n\n" +
											"Note: Anti-viral tools or firewalls might block communication between this updater-process and " + ProductInfo.getProductName() + "; " +
											"you may also try to adjust the configuration of these tools.\n\n" +
											"If the problem persists, please contact " + ProductInfo.getProductVersion() +
											"."
							);
						}
					}
				}

				if (finalPid != null) {
					logger.info("Waiting for process " + finalPid + " to shutdown");

					int n = 0;
					int i = 0;
					// Each pass scans all live processes for the given id. It uses the same
					// 29-sleep rounds and the same retry dialog as the lock loop.
					while (ProcessHandle.allProcesses().anyMatch(handle -> handle.pid() == finalPid)) {
						i += 1;
						if (i < 30) {
							// wait for 30 seconds max
							Sleeper.sleep(1.0);
						} else {
							i = 0;
							logger.error("Could not obtain application lock.");
							FileAudit.audit("waiting for process shutdown failed (retry #" + n + ")", updaterRoot, null);
							n += 1;

							window.showRetryDialog("Could not exit " + ProductInfo.getProductName() + " automatically.",
									ProductInfo.getProductName() + " seems to be still running with process ID " + finalPid + ". " +
											"Please confirm that this is actually a " + ProductInfo.getProductName() + " process, then kill this process and retry.");
						}
					}
				}

				// Checksum verification stays on unless the variable is exactly "false".
				boolean verifyChecksums = !"false".equals(System.getenv().get("SMARTGIT_UPDATER_VERIFY_CHECKSUMS"));
				// The lock obtained above is handed to the update task together with the window's
				// listener.
				window.submit(new UpdateTask(installPath, targetBuild, lock, logPath, updaterRoot, window.createListener(), executor, verifyChecksums));
			});

			UiThread.runEventLoop();

			// Reached only after the event loop returns. A Throwable thrown during setup is only
			// logged, and the method returns without this exit.
			System.exit(0);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void applyOwnership(@NotNull Path path, @NotNull Logger logger) {
		// POSIX ownership is not applied on Windows.
		if (Platform2.isWindows()) return;

		try {
			// Copies the owner and group from the code source of the concrete updater class onto
			// the given path. An IOException is logged and not rethrown.
			Path classSource = ResourceUtils.codeSourcePath(getClass());
			if (classSource != null) {
				PosixFileAttributes attrs = Files.readAttributes(classSource, PosixFileAttributes.class);
				FileAudit.setOwnership(path, attrs.owner(), attrs.group(), true);
			} else {
				logger.info("Could not determine class source.");
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

}
