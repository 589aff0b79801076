/*
 * Starts the desktop application: run parses options, prepares the configuration directory,
 * logging and license store, then queues startApplication on an executor and runs the SWT event
 * loop until exit. startApplication passes a fixed series of gates (OS support, single-instance
 * lock, services, theme, temp directory, expiry, license, command server), and a refusing gate
 * shows a dialog and exits or returns early. Only after these is the app object built, wired to
 * the license store and command server, and the command-line options handled on the UI thread.
 * configRoot and startupConfig are shared between run, migration and app creation.
 */
package com.miratra.nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpecBuilder;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.AbstractAction;
import nortania.AppContext;
import nortania.AppLicense;
import nortania.ApplicationLock;
import nortania.ApplicationMain;
import nortania.BackgroundTasks;
import nortania.BlockingRequest;
import nortania.BugReportConfiguration;
import nortania.BugReporter;
import nortania.Check;
import nortania.CheckboxMessageDialog;
import nortania.CommandHandlers;
import nortania.CommandServer;
import nortania.CommandServerFailure;
import nortania.Config;
import nortania.ConfigFiles;
import nortania.DialogButton;
import nortania.DialogFlags;
import nortania.DialogOwner;
import nortania.DialogPlacement;
import nortania.Dialogs2;
import nortania.DirectExecutor;
import nortania.DisplayUtil;
import nortania.EarlyAccessBuild;
import nortania.EarlyAccessMessages;
import nortania.EnvironmentLog;
import nortania.ErrorReporting;
import nortania.ExpirationMessages;
import nortania.FileAudit;
import nortania.FileManagerImages;
import nortania.Flags;
import nortania.Icons;
import nortania.LicenseDialog;
import nortania.LicenseStatus;
import nortania.LicenseStore;
import nortania.LockOwner;
import nortania.LogHelper;
import nortania.LogLevel2;
import nortania.Logger;
import nortania.LoggerFactory;
import nortania.MessageDialog;
import nortania.MessageKind;
import nortania.NotificationCenter;
import nortania.NotificationService;
import nortania.NotifyCommand;
import nortania.PathUtils;
import nortania.PingCommand;
import nortania.Platform2;
import nortania.Preferences;
import nortania.PreferencesLabels;
import nortania.ProductInfo;
import nortania.ProductLocation;
import nortania.Properties2;
import nortania.PurchaseInfo;
import nortania.PurchaseLinks;
import nortania.RunningInstance;
import nortania.Sleeper;
import nortania.SourceVersion;
import nortania.ThemeProperties;
import nortania.UiThread;
import nortania.UncaughtErrors;

public final class NortaNiaMain extends ApplicationMain {
  /**
   * Defined on the parser in registerOptions and filled in run, then read by RunningInstance.start
   * when another instance holds the lock, or by the app once startup finishes.
   */
  private final CommandLineOptions cliOptions = new CommandLineOptions();
  /**
   * Root under which the versioned configuration directories live; migrateLegacySettings resolves
   * older version names against it.
   */
  private final Path configRoot;
  private OptionSpecBuilder writeDefaultThemeOption;
  /**
   * Filled by prepareConfigDirectory and later passed to the app object; it is null until run has
   * prepared the directory.
   */
  private Properties2 startupConfig;

  public NortaNiaMain(@NotNull String[] args) {
    super("nortania", args);
    ProductInfo.initialize(
        "NortaNia",
        "NortaNia",
        "support@vendor.example",
        "sales@vendor.example",
        "Vendor");
    configRoot = AppContext.defaultRoot();
  }

  public static void main(String[] args) {
    new NortaNiaMain(args).start();
  }

  @Override
  protected void registerOptions(@NotNull OptionParser parser) {
    super.registerOptions(parser);
    cliOptions.defineOptions(parser);
    // Kept in a field because OptionSet.has in run needs this same spec object.
    writeDefaultThemeOption =
        parser.accepts("write-default-theme-file", "write the default theme file");
  }

  @Override
  protected void run(@NotNull OptionSet options) {
    checkJavaVersion("11");

    final AppContext context =
        AppContext.create(EarlyAccessBuild.getInstance().getVersion2(), configRoot);

    // Creates the configuration directory when it is missing, possibly migrating older settings,
    // and fills startupConfig. If the directory cannot be created, it exits with -1 before logging
    // is set up.
    prepareConfigDirectory(
        context, new ConfigFiles(context, "nortania.properties", "nortania.vmoptions"));
    initLogging(context);
    checkStartup(context);
    final Logger logger = getSystemLogger();
    initJna(context, logger);
    EnvironmentLog.log(context, logger);
    // The license store is built here, before the help check, but it is only set up and started
    // inside startApplication.
    final AppLicense appLicense = new AppLicense(context, EarlyAccessBuild.getInstance());
    final LicenseStore licenseStore =
        new LicenseStore("NortaNia", appLicense, EarlyAccessBuild.getInstance(), Map.of());

    // Help and theme export both return before a display exists, so neither starts the event loop
    // nor touches the instance lock.
    if (isHelpRequested(options)) {
      System.out.println("Usage: nortania [OPTION]... [--] [FILE]...");
      System.out.println(" [FILE]...:");
      System.out.println("  Directory Compare: <left-dir>  <right-dir>");
      System.out.println("  File Compare     : <left-file> <right-file>");
      System.out.println("                     <left-dir>  <right-file>");
      System.out.println("                     <left-file> <right-dir>");
      System.out.println("  File Merge       : <left-file> <right-file> <merge-file>");
      System.out.println();
      System.out.println(
          "  If just one file/dir is specified, the welcome dialog shows and suggests the");
      System.out.println(
          "  path in the clipboard as second path for the file or directory compare.");
      System.out.println();
      System.out.println(
          "  Use -- to separate options from files, even if a file is named '--help'.");
      System.out.println();

      finishUsage();
      return;
    }

    if (options.has(writeDefaultThemeOption)) {
      exportTheme(
          "sync-light-theme.properties", context.getConfigDir().resolve("own-light.theme"));
      exportTheme(
          "sync-dark-theme.properties", context.getConfigDir().resolve("own-dark.theme"));
      return;
    }

    // Options are parsed into cliOptions only on the path that actually starts the application.
    cliOptions.parseOptions(options);

    // Must come before createDisplay, which needs the SWT native library.
    setupSwtLibraryPath(context, logger);

    final Display display = createDisplay(context);
    final Executor executor = new DirectExecutor();
    configureExecutor(executor);

    Icons.init();
    FileManagerImages.initIcons();

    // Background tasks and startApplication share this one executor, which is also passed on to
    // services, the license store and the app.
    BackgroundTasks.setExecutor(executor);

    // startApplication returns normally once the app is running; only failures fall through to the
    // shutdown task queued below.
    executor.execute(
        () -> {
          try {
            startApplication(context, licenseStore, executor, display);
            return;
          } catch (IOException e) {
            BlockingRequest.awaitInt(
                () -> {
                  final MessageDialog dialog =
                      MessageDialog.createError(
                          null,
                          ProductInfo.getProductName(),
                          "A fatal failure occurred while starting " + ProductInfo.getProductName() + ".",
                          "Details: " + e.getMessage(),
                          true,
                          UiThread.getDialogOwners().getActive(),
                          new DialogButton[0]);
                  dialog.addButton("Exit");
                  return dialog;
                });
          } catch (Exception e) {
            Check.report(e);
          }

          // Shutdown and exit with code -1 are queued onto the UI thread instead of running on the
          // executor.
          UiThread.execute(
              () -> {
                UiThread.shutdown();
                System.exit(-1);
              });
        });

    // Blocks until the event loop ends; a normal end exits with code 0.
    UiThread.startEventLoop();
    System.exit(0);
  }

  /**
   * Runs on the executor and performs the startup gates in order. It returns normally when the app
   * is up, and returns early when the command server fails or the file audit takes over. It exits
   * the process when a gate refuses.
   */
  private void startApplication(
      AppContext context, LicenseStore licenseStore, Executor executor, Display display)
      throws IOException {
    checkTranslocation(context);

    // On an unsupported macOS version the user chooses Continue or Exit, and awaitNonNull yields
    // false for Exit, which ends the process with code 0. The detail text differs for early access
    // builds.
    if (Platform2.isUnsupportedMacOs()
        && !BlockingRequest.awaitNonNull(
            () -> {
              final CheckboxMessageDialog dialog =
                  new CheckboxMessageDialog(
                      MessageKind.WARNING,
                      null,
                      "Unsupported OS Version",
                      ProductInfo.getProductName() + " is not officially supported on this version of macOS.",
                      EarlyAccessBuild.getInstance().isEarlyAccess()
                          ? "You may continue, but at your own risk."
                          : "Instead please give "
                              + ProductInfo.getProductName()
                              + " preview from [https://www.vendor.example/preview/ vendor.example/preview/] a try.",
                      "Continue",
                      "Exit",
                      true,
                      UiThread.getDialogOwners().getActive());
              dialog.setOptions(new DialogFlags(false, false, false), DialogPlacement.DEFAULT);
              return dialog;
            })) {
      System.exit(0);
    }

    final Path path = RunningInstance.lockFile(context);
    final ApplicationLock lock = new ApplicationLock(path);
    boolean acquired = lock.tryLock(true);
    // When the lock is held and neither Flags.isDisabled nor the exitRunningInstance setting
    // (default true) prevents it, the running instance is cleaned up and the lock is retried once,
    // after one second.
    if (!acquired && !Flags.isDisabled() && Config.getBoolean("exitRunningInstance", true)) {
      RunningInstance.cleanup(context);
      Sleeper.sleep(1.0);
      acquired = lock.tryLock(true);
    }
    // Still locked, so the options are handed to the running instance. The exit code is 0 when
    // that worked; otherwise an error dialog naming the lock file is shown first and the exit code
    // is -1.
    if (!acquired) {
      boolean started = RunningInstance.start(cliOptions, context);
      if (!started) {
        Dialogs2.showError(
            null,
            ProductInfo.getProductName(),
            "It seems that " + ProductInfo.getProductName() + " is already running.",
            "Instead of running separate instances you can open multiple windows in "
                + ProductInfo.getProductName()
                + ".\n\n"
                + "If you are sure that no "
                + ProductInfo.getProductName()
                + " instance is running any more you should delete the lock file\n"
                + PathUtils.toDisplayString(path),
            false,
            UiThread.getDialogOwners().getActive());
      }

      UiThread.shutdown();
      System.exit(started ? 0 : -1);
      return;
    }

    // From here on this process holds the lock. Error reporting, services, networking, update
    // source and deadlock detection are set up before the session is created.
    ErrorReporting.setConfigDir(context.getConfigDir());

    initServices(executor);

    configureNetworking(EarlyAccessBuild.getInstance());

    SourceVersion.configure(
        EarlyAccessBuild.getInstance(),
        LoggerFactory.getLogger("nortania.update"),
        NortaNiaUpdater.class.getName());

    startDeadlockDetector(display, LoggerFactory.getLogger("deadlock-detection"));

    // The same set is given to the session and to notifySettingsErrors, so whatever the session
    // adds to it is reported as a notification.
    final TreeSet paths = new TreeSet<>();

    final SessionContext session = new SessionContext(paths, context);
    ErrorReporting.setPreferences(session.getBridge());

    // Theme loading is queued onto the UI thread because it works with the display; the light,
    // dark and dark-default theme resources are passed to loadTheme.
    UiThread.runLater(
        () -> {
          final ThemeProperties theme = ThemeFactory.createTheme(display);
          final Preferences prefs = session.getBridge();

          final String themeName = prefs.getTheme();
          final String themeFile =
              loadTheme(
                  theme,
                  display,
                  context,
                  themeName,
                  "sync-light-theme.properties",
                  "sync-dark-theme.properties",
                  "sync-dark-default-theme.properties");
          // The loaded theme file is passed on only when the theme is "auto" or a theme change is
          // pending. Because of the short-circuiting ||, consumeThemeChanged is not called for
          // "auto", so a pending change flag then stays set.
          prefs
              .getGlobalText()
              .apply(display, "auto".equals(themeName) || prefs.consumeThemeChanged() ? themeFile : null);
        });

    NotificationService notifications = NotificationCenter.create(session.getTreeModel());
    notifySettingsErrors(notifications, paths);
    notifyLocaleProblems(notifications);

    checkWindowsZoom(
        "nortania.properties",
        "4.7",
        display,
        context,
        notifications,
        LoggerFactory.getLogger("startup"));

    // The prefix is the product name lowercased with Locale.ROOT, so the result does not depend on
    // the user's locale, followed by "-"; createTempDirectory appends a generated suffix.
    final Path tempDir;
    try {
      tempDir =
          Files.createTempDirectory(
              ProductInfo.getProductName().toLowerCase(Locale.ROOT) + "-");
    } catch (IOException e) {
      // This wrapper message is what the fatal dialog in run shows as its detail.
      throw new IOException("Failed to create a temp directory. Please check your file permissions.", e);
    }

    session.getFrameSettings().getSessionView().start(tempDir, notifications, executor);

    // The updater result is read from updater-log.txt in the configuration directory together with
    // the product's updater log path. It may be null, and it is applied only in runWithLock.
    final Path logPath =
        FileAudit.getUpdaterLogPath(
            ProductLocation.of(ProductInfo.getProductId(), ProductInfo.getProductBuildLabel()));
    final Boolean updaterResult =
        FileAudit.readUpdaterResult(context.getConfigDir().resolve("updater-log.txt"), logPath);

    // Early access expiry is checked after the session exists but before the license, and it ends
    // the process with code 2.
    exitIfExpired();

    // The store gets a fallback supplier plus list and proxy settings from the session
    // preferences, then its purchase helpers and executor, all before checkLicense reads its
    // status.
    licenseStore.setup(
        () -> LicenseStore.createFallback(),
        session.getBridge().getList32(),
        session.getBridge().getProxySettings());
    licenseStore.register(new PurchaseLinks(licenseStore));
    licenseStore.register(new PurchaseInfo(licenseStore));
    licenseStore.setExecutor(executor);

    checkLicense(context, licenseStore, session, notifications, executor);

    // When the session preferences report stack traces as disabled, a bug report configuration
    // dialog is shown and startup waits for it to close; its result is not used.
    if (session.getBridge().isStacktracesDisabled()) {
      BlockingRequest.awaitNonNull(
          () -> {
            final DialogOwner owner = UiThread.getDialogOwners().getActive();
            final BugReportConfiguration config =
                new BugReportConfiguration(
                    session.getBridge(),
                    PreferencesLabels.getUploadLabel(),
                    PreferencesLabels.getIncludeLabel(),
                    false,
                    true);
            return new BugReportDialog(
                this,
                2144,
                "fcBugReportConfiguration",
                config.getTitle(),
                PreferencesLabels.getDescription(),
                owner,
                config);
          });
    }

    applyStartupOptions(licenseStore, notifications);

    // If the command server cannot start, the failure is logged and handled, and startup returns
    // without creating the app; the event loop in run keeps going.
    final CommandServer server;
    try {
      server = RunningInstance.startCommandServer(context, executor);
    } catch (IOException e) {
      LoggerFactory.getLogger("command-server").error(e);
      CommandServerFailure.handle();
      return;
    }

    // The app receives startupConfig and the temp directory. The license store is attached to the
    // app's listener and started only once the app exists.
    final NortaNiaApp app =
        new NortaNiaApp(
            context, licenseStore, session, notifications, startupConfig, tempDir, display, executor);

    licenseStore.attach(notifications, app.getLicenseListener());
    licenseStore.start();

    // The tray context menu is installed only on Windows, queued onto the UI thread.
    if (Platform2.isWindows()) {
      UiThread.runLater(
          () -> {
            showContextMenu(display, app);
          });
    }

    // Commands from other instances are registered only when a server object came back.
    if (server != null) {
      server.register(new NotifyCommand(app.getNotifier()));
      server.register(new PingCommand());
      CommandHandlers.register(server, app);
    }

    // Deferred final step: on the UI thread it writes the startup file, applies the command-line
    // options and, on Windows, opens paths through the display. It is either run at the end of
    // this method or handed to the file audit.
    final Runnable runnable =
        () -> {
          UiThread.runLater(
              () -> {
                writeStartupFile(context);

                app.handleOptions(cliOptions);

                if (Platform2.isWindows()) {
                  DisplayUtil.runOnDisplay(display, () -> app.openPaths(null));
                }
              });
        };

    final DialogOwner owner = UiThread.getDialogOwners().getActive();
    // A false result means the audit reported pending work; the license handler is then neither
    // registered nor notified here, and the runnable is not run by this method.
    if (!runWithLock(app, runnable, updaterResult, owner)) {
      return;
    }

    // The license handler is registered and notified before the deferred options are handled.
    licenseStore.registerHandler(app.getLicenseHandler());
    licenseStore.notifyHandler(app.getLicenseHandler());
    runnable.run();
  }

  /**
   * Installs the tray handler with the product name and the app's notifier, using the dialog owner
   * that is active when the queued task runs.
   */
  private void showContextMenu(Display display, NortaNiaApp app) {
    final DialogOwner owner = UiThread.getDialogOwners().getActive();
    new ContextMenuBuilder(this, app, owner).install(ProductInfo.getProductName(), app.getNotifier(), display);
  }

  /**
   * Loads the logging configuration, writes the version and build number to the system logger,
   * then sets up log targets. It is called only after the configuration directory exists.
   */
  private void initLogging(AppContext context) {
    installNativeLibrary(context, "/nortania/logger.properties", null);
    final Logger logger = LoggerFactory.getLogger("nortania.system");
    logger.info(ProductInfo.getProductName() + " version " + EarlyAccessBuild.getInstance().getFullVersion());
    logger.info(ProductInfo.getProductName() + " running build " + EarlyAccessBuild.getInstance().getBuildNumber());
    initStartupMarker();
    configureLogTargets(context, logger);
  }

  /**
   * Installs bug report settings and a BugReporter whose URL comes from the bug.report.url config
   * key, with a built-in default. It then routes uncaught errors and leak-detector findings to
   * ErrorReporting.
   */
  private void initServices(Executor executor) {
    ErrorReporting.setSettings(new BugReportSettings(this, executor));

    final BugReporter bugReport =
        BugReporter.create(EarlyAccessBuild.getInstance(), Config.getString("bug.report.url", "https://api.vendor.example/api/bugreport/product"), null, executor);

    AbstractAction.setLogLevel(LogLevel2.STANDARD);

    final Logger logger = getSystemLogger();
    LogHelper.logClassLoader(NortaNiaMain.class.getClassLoader(), logger);
    UncaughtErrors.setHandler((Consumer<Throwable>) e -> ErrorReporting.getInstance().report(e));

    bugReport.register();
    installLeakDetector((message, error) -> ErrorReporting.getInstance().report(error));
    initStartupMarker();
  }

  /**
   * Exit codes: -1 when a license server is configured and the status needs action, 2 when this
   * version has expired, and 1 when the license dialog is cancelled or leaves the store
   * unlicensed.
   */
  private void checkLicense(
      AppContext context,
      LicenseStore licenseStore,
      SessionContext session,
      NotificationService notifications,
      Executor executor) {
    LoggerFactory.getLogger("startup").info("machine ids: " + licenseStore.getMachineIds());
    final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
    LicenseStatus status = licenseStore.getLicenseStatus();
    if (status.requiresAction()) {
      // With a license server configured, the dialog offers only Exit and the process ends with
      // code -1.
      if (licenseStore.usesLicenseServer()) {
        BlockingRequest.awaitNonNull(
            () -> {
              final MessageDialog dialog =
                  MessageDialog.createMessage(
                      null,
                      "License",
                      "Failed to fetch license.",
                      "Your "
                          + ProductInfo.getProductName()
                          + " installation has been configured to fetch the license from an on-premise license server, but this server could not be reached. Please contact your administrator.",
                      true,
                      UiThread.getDialogOwners().getActive());
              dialog.addButton("Exit");
              dialog.setOptions(new DialogFlags(false, false, false), DialogPlacement.DEFAULT);
              return dialog;
            });
        UiThread.shutdown();
        System.exit(-1);
      }

      if (status == LicenseStatus.VERSION_EXPIRED) {
        BlockingRequest.awaitInt(
            () -> {
              final MessageDialog dialog =
                  MessageDialog.createInfo(
                      null,
                      "Version Expired",
                      ExpirationMessages.getMessage(),
                      ExpirationMessages.getDetails(),
                      true,
                      UiThread.getDialogOwners().getActive());
              dialog.setOptions(new DialogFlags(), DialogPlacement.DEFAULT);
              return dialog;
            });
        UiThread.shutdown();
        System.exit(2);
      }

      // The status is fetched again after the two exits. The copy in currentStatus exists because
      // the lambda below can only capture an effectively final variable.
      status = licenseStore.refreshStatus();
      final LicenseStatus currentStatus = status;
      // Without a usable license the user has to register one, otherwise the application exits.
      if (status.requiresAction()
          && (!BlockingRequest.awaitNonNull(
                  () -> {
                    final DialogOwner owner = UiThread.getDialogOwners().getActive();
                    return new LicenseDialog(currentStatus, context, licenseStore, session, executor, owner);
                  })
              || !licenseStore.isLicensed())) {
        UiThread.shutdown();
        System.exit(1);
      }
    }

    // status is the refreshed value when action was needed, and the first value otherwise.
    notifyFreeUpdatesExpired(build, status, licenseStore.getSupportPolicy(), notifications);
  }

  /**
   * Only forwards to notifyLicense.
   */
  private void applyStartupOptions(LicenseStore licenseStore, NotificationService notifications) {
    notifyLicense(licenseStore, notifications);
  }

  private void prepareConfigDirectory(AppContext context, ConfigFiles initializer) {
    final Logger logger = LoggerFactory.getLogger("startup");

    final Path path = context.getConfigDir();
    // Migration runs only when the directory had to be created and the context reports a new
    // install; an existing directory is never migrated into.
    if (!Files.isDirectory(path)) {
      if (!PathUtils.createDirectories(path)) {
        // Written to standard error because logging is configured only after this method returns.
        System.err.println(
            "Could not find or create directory \"" + PathUtils.toDisplayString(path) + "\"!");
        System.exit(-1);
      }

      if (context.isNewInstall()) {
        migrateLegacySettings(context, path, logger);
      }
    }

    // initialize runs on every start, fresh install or not, and its properties become
    // startupConfig.
    initializer.initialize();
    startupConfig = initializer.getProperties();
  }

  /**
   * Copies four files through migrateFile, then copies from the newest older settings directory
   * that exists. The || chain stops at the first copy method that returns true, so with both 4.5
   * and 4.3 present only 4.5 is copied. YAML directories are tried before XML ones, with
   * platform-specific fallbacks. The result is true when any directory was found, and
   * prepareConfigDirectory ignores it.
   */
  private boolean migrateLegacySettings(AppContext context, Path path, Logger logger) {
    migrateFile("accelerators.xml", context, logger);
    migrateFile("settings.xml", context, logger);
    migrateFile("light-patch.theme", context, logger);
    migrateFile("dark-patch.theme", context, logger);

    // On systems other than Windows and macOS, every 3.x fallback is looked up under a directory
    // in the user's home; on macOS only the last one is.
    final String home = Config.home;

    return copyYamlSettings(configRoot.resolve("4.6"), path, logger) ||
         copyYamlSettings(configRoot.resolve("4.5"), path, logger) ||
         copyYamlSettings(configRoot.resolve("4.4"), path, logger) ||
         copyYamlSettings(configRoot.resolve("4.3"), path, logger) ||
         copyYamlSettings(configRoot.resolve("4.2"), path, logger) ||
         copyYamlSettings(configRoot.resolve("4.1"), path, logger) ||
         copyYamlSettings(configRoot.resolve("4"), path, logger) ||
         copyXmlSettings(configRoot.resolve("3.5"), path, logger) ||
         (Platform2.isWindows() ?
             (copyXmlSettings(configRoot.resolve("3.4"), path, logger) ||
                 copyXmlSettings(configRoot.resolve("3.3"), path, logger) ||
                 copyXmlSettings(configRoot.resolve("3.2"), path, logger) ||
                 copyXmlSettings(configRoot.resolve("3.1"), path, logger) ||
                 copyXmlSettings(configRoot.resolve("3"), path, logger)) :
            Platform2.isMacOs() ?
                (copyXmlSettings(configRoot.resolve("3.4"), path, logger) ||
                    copyXmlSettings(configRoot.resolve("3.3"), path, logger) ||
                    copyXmlSettings(configRoot.resolve("3.2"), path, logger) ||
                    copyXmlSettings(configRoot.resolve("3.1"), path, logger) ||
                    copyXmlSettings(PathUtils.resolve(home, ".nortania/3"), path, logger)) :
                (copyXmlSettings(PathUtils.resolve(home, ".nortania/3.5"), path, logger) ||
                    copyXmlSettings(PathUtils.resolve(home, ".nortania/3.4"), path, logger) ||
                    copyXmlSettings(PathUtils.resolve(home, ".nortania/3.3"), path, logger) ||
                    copyXmlSettings(PathUtils.resolve(home, ".nortania/3.2"), path, logger) ||
                    copyXmlSettings(PathUtils.resolve(home, ".nortania/3.1"), path, logger) ||
                    copyXmlSettings(PathUtils.resolve(home, ".nortania/3"), path, logger)));
  }

  /**
   * Returns false only when source is not a directory. Otherwise it copies each listed file and
   * returns true regardless of the individual copies, which ends the chain in
   * migrateLegacySettings.
   */
  private boolean copyYamlSettings(Path source, Path target, Logger logger) {
    if (!Files.isDirectory(source)) {
      return false;
    }

    copyFile("accelerators.yml", source, target, logger);
    copyFile("history.yml", source, target, logger);
    copyFile("preferences.yml", source, target, logger);
    // the file manager's settings of a version that kept them apart; Preferences imports them
    copyFile("file-manager.yml", source, target, logger);
    copyFile("profiles.yml", source, target, logger);
    copyFile("state.yml", source, target, logger);
    copyFile("license", source, target, logger);
    copyFile("nortania.properties", source, target, logger);
    copyFile("light-patch.theme", source, target, logger);
    copyFile("dark-patch.theme", source, target, logger);
    return true;
  }

  /**
   * Same contract as copyYamlSettings, for the older XML file set.
   */
  private boolean copyXmlSettings(Path source, Path target, Logger logger) {
    if (!Files.isDirectory(source)) {
      return false;
    }

    copyFile("accelerators.xml", source, target, logger);
    copyFile("history.xml", source, target, logger);
    copyFile("projects.xml", source, target, logger);
    copyFile("settings.xml", source, target, logger);
    copyFile("ui-settings.xml", source, target, logger);
    copyFile("license", source, target, logger);
    return true;
  }

  /**
   * Hands the deferred runnable to FileAudit.checkPending together with the history paths, owner
   * id and lock owner. When that reports pending work, it returns false without applying the
   * updater result; otherwise it applies the updater result and returns true.
   */
  private boolean runWithLock(
      @NotNull NortaNiaApp app,
      @NotNull Runnable runnable,
      @Nullable Boolean updaterResult,
      @NotNull DialogOwner owner) {

    final FileAudit audit = new FileAudit(app.getLicenseHandler());

    final LockOwner lockOwner = app.getSession().getBridge().getLock();
    if (audit.checkPending(
        app.getHistory().getPaths(),
        runnable,
        EarlyAccessBuild.getInstance(),
        app.getWindowSettings().getSessionState().getOwnerId(),
        lockOwner,
        owner)) {
      return false;
    }

    app.applyUpdaterResult(updaterResult);

    return true;
  }

  /**
   * Same logger name that initLogging writes the version lines to.
   */
  private static Logger getSystemLogger() {
    return LoggerFactory.getLogger("nortania.system");
  }

  /**
   * Exit code 2 matches the version-expired exit in checkLicense.
   */
  private static void exitIfExpired() {
    if (EarlyAccessBuild.getInstance().isEarlyAccessExpired()) {
      Dialogs2.showInfo(
          null,
          EarlyAccessMessages.getTitle(),
          EarlyAccessMessages.getMessage(),
          EarlyAccessMessages.getDetails(),
          true,
          UiThread.getDialogOwners().getActive());

      UiThread.shutdown();
      System.exit(2);
    }
  }
}
