package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import joptsimple.OptionParser;

import org.eclipse.swt.widgets.Display;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.CrashReportQuestion;
import com.miratra.nortania.NortaNiaApp;
import com.miratra.nortania.SessionContext;
import com.miratra.nortania.ThemeFactory;

/**
	Test scope only: starts the real NortaNiaApp with the command-line arguments as NortaNiaMain.startApplication does
	once checkLicense has passed, for tries and tests behind the licence check (which stays in force in NortaNiaMain).
	A second start while one runs hands its options over, as NortaNiaMain does. The crash-report question is asked unless
	the settings hold its answer (sendStacktraces2), so that tests answer it in their own config.
	The config root comes from the system property nortania.configRoot.
*/
public final class StartLauncher
{
	public static void main(String[] args) throws Exception
	{
		final OptionParser parser = new OptionParser();
		final CommandLineOptions options = new CommandLineOptions();
		options.defineOptions(parser);
		options.parseOptions(parser.parse(args));

		Config.load("nortania");
		ProductInfo.initialize("NortaNia", "NortaNia", "support@vendor.example", "sales@vendor.example", "Vendor");
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		final AppContext context = AppContext.create(build.getVersion2(), AppContext.defaultRoot());
		Files.createDirectories(context.getConfigDir());
		final ConfigFiles configFiles = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		configFiles.initialize();
		Bootstrap.installNativeLibrary(context, "/nortania/logger.properties", null);

		final ApplicationLock lock = new ApplicationLock(RunningInstance.lockFile(context));
		if (!lock.tryLock(true))
			System.exit(RunningInstance.start(options, context) ? 0 : -1);

		Bootstrap.setupSwtLibraryPath(context, LoggerFactory.getLogger("startup"));
		final Display display = Bootstrap.createDisplay(context);
		final Executor executor = new DirectExecutor();
		Bootstrap.configureExecutor(executor);
		BackgroundTasks.setExecutor(executor);
		Icons.init();
		FileManagerImages.initIcons();

		executor.execute(() -> {
			try
			{
				ErrorReporting.setConfigDir(context.getConfigDir());
				final Set<Path> errorFiles = new TreeSet<>();
				final SessionContext session = new SessionContext(errorFiles, context);
				ErrorReporting.setPreferences(session.getBridge());
				UiThread.runLater(() -> {
					final Preferences prefs = session.getBridge();
					final String themeFile = Bootstrap.loadTheme(ThemeFactory.createTheme(display), display, context, prefs.getTheme(),
						"sync-light-theme.properties", "sync-dark-theme.properties", "sync-dark-default-theme.properties");
					prefs.getGlobalText().apply(display, "auto".equals(prefs.getTheme()) || prefs.consumeThemeChanged() ? themeFile : null);
				});
				final NotificationService notifications = NotificationCenter.create(session.getTreeModel());
				final Path tempDir = Files.createTempDirectory("nortania-");
				final LicenseStore licenseStore = new LicenseStore("NortaNia", new AppLicense(context, build), build, Map.of());
				licenseStore.setup(LicenseStore::createFallback, session.getBridge().getList32(), session.getBridge().getProxySettings());
				licenseStore.setExecutor(executor);
				// --- as startApplication after checkLicense ---
				if (!session.getBridge().store.contains("sendStacktraces2"))
					CrashReportQuestion.ask(session.getBridge());
				final CommandServer server = RunningInstance.startCommandServer(context, executor);
				final NortaNiaApp app = new NortaNiaApp(context, licenseStore, session, notifications, configFiles.getProperties(), tempDir, display, executor);
				licenseStore.attach(notifications, app.getLicenseListener());
				licenseStore.start();
				server.register(new NotifyCommand(app.getNotifier()));
				server.register(new PingCommand());
				CommandHandlers.register(server, app);
				UiThread.runLater(() -> app.handleOptions(options));
			}
			catch (Exception e)
			{
				LoggerFactory.getLogger("startup").error("launch failed", e);
				UiThread.execute(UiThread::shutdown);
			}
		});
		UiThread.startEventLoop();
		System.exit(0);
	}
}
