package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.CrashReportQuestion;
import com.miratra.nortania.NortaNiaApp;
import com.miratra.nortania.NortaNiaUpdater;
import com.miratra.nortania.SessionContext;
import com.miratra.nortania.ThemeFactory;

/**
	Test scope only: starts the real NortaNiaApp with the command-line arguments, taking the steps of NortaNiaMain.run and
	startApplication in their order, less the licence and expiry checks (which stay in force in NortaNiaMain), the
	Windows and macOS steps and the remote crash-report endpoints; for tries and tests behind the licence check.
	A second start while one runs hands its options over, as NortaNiaMain does. The crash-report question is asked as
	NortaNiaMain asks it, until the settings hold its answer (sendStacktraces2), so that tests answer it in their own
	config. The config root comes from the system property nortania.configRoot.
*/
public final class StartLauncher extends ApplicationMain
{
	private final CommandLineOptions cliOptions = new CommandLineOptions();

	private StartLauncher(String[] args)
	{
		super("nortania", args);
		ProductInfo.initialize("NortaNia", "NortaNia", "support@vendor.example", "sales@vendor.example", "Vendor");
	}

	public static void main(String[] args)
	{
		new StartLauncher(args).start();
	}

	@Override
	protected void registerOptions(@NotNull OptionParser parser)
	{
		super.registerOptions(parser);
		cliOptions.defineOptions(parser);
	}

	@Override
	protected void run(@NotNull OptionSet options)
	{
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		final AppContext context = AppContext.create(build.getVersion2(), AppContext.defaultRoot());
		PathUtils.createDirectories(context.getConfigDir());
		final ConfigFiles configFiles = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		configFiles.initialize();
		installNativeLibrary(context, "/nortania/logger.properties", null);
		checkStartup(context);
		final LicenseStore licenseStore = new LicenseStore("NortaNia", new AppLicense(context, build), build, Map.of());
		if (isHelpRequested(options))
		{
			finishUsage();
			return;
		}
		cliOptions.parseOptions(options);

		setupSwtLibraryPath(context, LoggerFactory.getLogger("startup"));
		final Display display = createDisplay(context);
		final Executor executor = new DirectExecutor();
		configureExecutor(executor);
		Icons.init();
		FileManagerImages.initIcons();
		BackgroundTasks.setExecutor(executor);

		executor.execute(() -> {
			try
			{
				startApplication(context, configFiles.getProperties(), licenseStore, executor, display);
			}
			catch (Exception e)
			{
				LoggerFactory.getLogger("startup").error("launch failed", e);
				UiThread.execute(() -> {
					UiThread.shutdown();
					System.exit(-1);
				});
			}
		});
		UiThread.startEventLoop();
		System.exit(0);
	}

	private void startApplication(AppContext context, Properties2 startupConfig, LicenseStore licenseStore, Executor executor,
			Display display) throws IOException
	{
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		checkTranslocation(context);

		final ApplicationLock lock = new ApplicationLock(RunningInstance.lockFile(context));
		boolean acquired = lock.tryLock(true);
		if (!acquired && !Flags.isDisabled() && Config.getBoolean("exitRunningInstance", true))
		{
			RunningInstance.cleanup(context);
			Sleeper.sleep(1.0);
			acquired = lock.tryLock(true);
		}
		if (!acquired)
		{
			final boolean started = RunningInstance.start(cliOptions, context);
			UiThread.shutdown();
			System.exit(started ? 0 : -1);
			return;
		}

		ErrorReporting.setConfigDir(context.getConfigDir());
		AbstractAction.setLogLevel(LogLevel2.STANDARD);
		UncaughtErrors.setHandler(e -> ErrorReporting.getInstance().report(e));
		installLeakDetector((message, error) -> ErrorReporting.getInstance().report(error));
		configureNetworking(build);
		SourceVersion.configure(build, LoggerFactory.getLogger("nortania.update"), NortaNiaUpdater.class.getName());
		startDeadlockDetector(display, LoggerFactory.getLogger("deadlock-detection"));

		final Set<Path> paths = new TreeSet<>();
		final SessionContext session = new SessionContext(paths, context);
		ErrorReporting.setPreferences(session.getBridge());
		UiThread.runLater(() -> {
			final Preferences prefs = session.getBridge();
			final String themeFile = loadTheme(ThemeFactory.createTheme(display), display, context, prefs.getTheme(),
				"sync-light-theme.properties", "sync-dark-theme.properties", "sync-dark-default-theme.properties");
			prefs.getGlobalText().apply(display, "auto".equals(prefs.getTheme()) || prefs.consumeThemeChanged() ? themeFile : null);
		});
		final NotificationService notifications = NotificationCenter.create(session.getTreeModel());
		notifySettingsErrors(notifications, paths);
		notifyLocaleProblems(notifications);
		checkWindowsZoom("nortania.properties", "4.7", display, context, notifications, LoggerFactory.getLogger("startup"));
		final Path tempDir = Files.createTempDirectory("nortania-");
		session.getFrameSettings().getSessionView().start(tempDir, notifications, executor);
		final Boolean updaterResult = FileAudit.readUpdaterResult(context.getConfigDir().resolve("updater-log.txt"),
			FileAudit.getUpdaterLogPath(ProductLocation.of(ProductInfo.getProductId(), ProductInfo.getProductBuildLabel())));

		licenseStore.setup(LicenseStore::createFallback, session.getBridge().getList32(), session.getBridge().getProxySettings());
		licenseStore.register(new PurchaseLinks(licenseStore));
		licenseStore.register(new PurchaseInfo(licenseStore));
		licenseStore.setExecutor(executor);
		// --- NortaNiaMain.checkLicense passed ---
		if (session.getBridge().isStacktracesDisabled())
			CrashReportQuestion.ask(session.getBridge());
		notifyLicense(licenseStore, notifications);

		final CommandServer server;
		try
		{
			server = RunningInstance.startCommandServer(context, executor);
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("command-server").error(e);
			CommandServerFailure.handle();
			return;
		}
		final NortaNiaApp app = new NortaNiaApp(context, licenseStore, session, notifications, startupConfig, tempDir, display, executor);
		licenseStore.attach(notifications, app.getLicenseListener());
		licenseStore.start();
		if (server != null)
		{
			server.register(new NotifyCommand(app.getNotifier()));
			server.register(new PingCommand());
			CommandHandlers.register(server, app);
		}

		final Runnable runnable = () -> UiThread.runLater(() -> {
			writeStartupFile(context);
			app.handleOptions(cliOptions);
		});
		if (new FileAudit(app.getLicenseHandler()).checkPending(app.getHistory().getPaths(), runnable, build,
				app.getWindowSettings().getSessionState().getOwnerId(), app.getSession().getBridge().getLock(),
				UiThread.getDialogOwners().getActive()))
			return;
		app.applyUpdaterResult(updaterResult);
		licenseStore.registerHandler(app.getLicenseHandler());
		licenseStore.notifyHandler(app.getLicenseHandler());
		runnable.run();
	}
}
