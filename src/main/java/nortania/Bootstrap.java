/*
 * Performs the start-up steps shared by the application's launchers: it loads configuration,
 * installs native libraries (JNA dispatch, SWT and a resource library), sets networking and
 * trust-store system properties, creates the SWT display with optional translations, and loads UI
 * themes with inheritance and a per-user patch file. Most steps are protected methods a subclass
 * calls in order, because later steps read system properties or settings-root files written by
 * earlier ones. The constructor must run first, since nearly every method reads Config. Other
 * methods check the environment, such as Java version, macOS translocation, Linux locale, Windows
 * zoom and license state, and then post notices or exit the process.
 */
package nortania;

import com.sun.jna.Callback;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared start-up code of the application.
 */
public abstract class Bootstrap {
  /**
   * Evaluated once at class initialization and passed to UseSystemCAsProperty in
   * configureNetworking.
   */
  protected static final boolean isWindows = Platform2.isWindows();

  /**
   * Loads the product's configuration before anything else, so every Config lookup in the other
   * methods sees the product settings.
   */
  protected Bootstrap(@NotNull String product) {
    Config.load(product);
  }

  /**
   * The enable flag is computed once, when the handler is installed.
   * "ui.assertionOnNonDisposedSwtResource" takes precedence; when unset, "ui.detectLeaks" decides,
   * and when that is also unset, Flags.debugOrUnpacked decides. Reporting also needs a non-null
   * detector; otherwise each leaked resource goes to the native-library error handler instead.
   */
  protected final void installLeakDetector(@Nullable LeakDetector detector) {
    boolean detectLeaks = Config.getBoolean(
        "ui.assertionOnNonDisposedSwtResource",
        Config.getBoolean("ui.detectLeaks", Flags.debugOrUnpacked));
    // SWT builds without Resource.setNonDisposeHandler throw NoSuchMethodError at this call; the
    // catch logs it and start-up continues without a handler.
    try {
      Resource.setNonDisposeHandler(raw -> {
        if (detectLeaks && detector != null) {
          LoggerFactory.getLogger("sc.swt")
              .error("Non-disposed SWT resource", raw);
          detector.report("Non-disposed SWT resource", raw);
        } else {
          NativeLibraries.errorHandler().handle(raw);
        }
      });
    } catch (NoSuchMethodError e) {
      LoggerFactory.getLogger("sc.swt").error("Old SWT used", e);
    }
  }

  /**
   * Must run before the first JNA call. jna.nounpack stops JNA from unpacking its own native
   * library, and jna.boot.library.path points it at the directory filled here.
   */
  protected final void initJna(@NotNull AppContext jar, @NotNull Logger logger) {
    System.setProperty("jna.nounpack", "true");

    // A configured "nativeLibs.dir" takes precedence. Otherwise the library goes under
    // "jna.tmp/<platform prefix>" in the settings root, so each platform gets its own
    // subdirectory.
    Path dispatchesDir = resolveNativeLibsDir(jar, "jna/" + Platform.RESOURCE_PREFIX);
    if (dispatchesDir == null) {
      dispatchesDir = jar.getSettingsRoot().resolve("jna.tmp/" + Platform.RESOURCE_PREFIX);
    }
    extractJnaLibrary(dispatchesDir, logger);
    System.setProperty("jna.boot.library.path", PathUtils.pathString(dispatchesDir));

    // Touching Kernel32.INSTANCE forces the native load. An UnsatisfiedLinkError at that point
    // means the dispatch library is unusable, and the process exits with -1.
    if (Platform2.isWindows()) {
      try {
        if (Kernel32.INSTANCE == null) throw new IllegalOptionException();
        Kernel32.INSTANCE.SetErrorMode(0);
      } catch (UnsatisfiedLinkError e) {
        logger.error(e.getMessage(), e);
        System.err.println("JNA could not be initializied.");
        System.exit(-1);
      }
    }
  }

  /**
   * Must run before the first network connection, because these JDK system properties are read
   * when networking classes first use them.
   */
  protected final void configureNetworking(@NotNull VersionInfo versionInfo) {
    // Only sets a default, so a value given on the command line is kept.
    if (!System.getProperties().containsKey("java.net.useSystemProxies")) {
      System.setProperty("java.net.useSystemProxies", "true");
    }

    if (Config.getBoolean("http.ssl.noVerify", false)) {
      SslConfig.disableVerification();
    }

    // Example: product id "app" and version "2.1" give the user agent "app/2.1".
    System.setProperty("http.agent", ProductInfo.getProductId() + "/" + versionInfo.getVersion());

    // Only Windows has a system trust store wired up here: the JDK's WINDOWS-ROOT keystore type.
    // Other systems log a debug line and keep the JDK default.
    if (new UseSystemCAsProperty(this).apply(isWindows)) {
      if (Platform2.isWindows()) {
        System.setProperty("javax.net.ssl.trustStoreType", "WINDOWS-ROOT");
      } else { // not implemented
        LoggerFactory.getLogger("sc.networking")
            .debug("No system trust store availble for this operating system.");
      }
    }
  }

  /**
   * Both failures exit with status 0. A runtime without the com.sun.management classes fails with
   * NoClassDefFoundError at these MXBean lookups; a runtime that has them but is too old fails the
   * version check that follows.
   */
  protected final void checkJavaVersion(String minimumVersion) {
    // Check that management interfaces are available
    try {
      ManagementFactory.getGarbageCollectorMXBeans();
      ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
      ManagementFactory.getRuntimeMXBean();
      ManagementFactory.getThreadMXBean();
    } catch (NoClassDefFoundError e) {
      System.err.println(
          "Please use a Java Runtime Environment from Oracle, version "
          + minimumVersion + " or newer.");
      System.exit(0);
    }
    // ensure minimal Java version
    if (!JavaVersions.isAtLeast(minimumVersion)) {
      System.err.println("A Java version " + minimumVersion + " or newer is required.");
      System.exit(0);
    }
  }

  /**
   * If swt.library.path is already set, it is left untouched, so an explicit setting always wins.
   * Otherwise a configured native-libs directory is used, or a "swt.tmp" directory under the
   * settings root. The result is stored as swt.library.path for SWT to pick up.
   */
  @SneakyThrows
  public static void setupSwtLibraryPath(AppContext context, Logger logger) {
    if (System.getProperty("swt.library.path") != null) {
      logger.debug("no SWT library handling because swt.library.path is set");
      return;
    }

    Path swtDir = resolveNativeLibsDir(context, "swt/" + OsInfo.CURRENT.platformKey());

    if (swtDir == null) {
      String swtTempDirName = "swt.tmp";
      // On macOS the instance suffix is appended, so each instance suffix gets its own directory.
      if (Platform2.isMac()) {
        swtTempDirName += "-" + Config.instanceSuffix;
      }
      swtDir = context.getSettingsRoot().toAbsolutePath().resolve(swtTempDirName);

      // clean up old files
      if (Files.isDirectory(swtDir)) {
        // The cut-off is 24 * 60 * 60 * 1000 = 86,400,000 ms before now. It is handed to
        // SwtTempDirCleaner for the walk over the existing directory.
        final long dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        Files.walkFileTree(swtDir, new SwtTempDirCleaner(swtDir, dayAgo, logger));
      }

      Files.createDirectories(swtDir);
    }

    System.getProperties().put("swt.library.path", swtDir.toString());
  }

  /**
   * When no settings file failed to read, this only shows four sample notices, one per notice
   * kind, and only if "debug.dummyNotifications" is set. Otherwise one warning lists the failed
   * files.
   */
  protected void notifySettingsErrors(NotificationService notifications, Set<Path> readErrorFiles) {
    if (readErrorFiles.isEmpty()) {
      if (Config.getBoolean("debug.dummyNotifications", false)) {
        Notice severe = new DebugErrorNotice(this, null, "debug-error", null, "An error occurred js dfjs df jsdfj sdfjs dfsj df sdfsj f sdf lsfj ksdfk", Severity.ERROR, null, true, notifications);
        severe.show();
        Notice warning = new DebugWarningNotice(this, null, "debug-warning", null, "Warning", Severity.WARNING, null, true, notifications);
        warning.show();
        DebugInfoNotice info = new DebugInfoNotice(this, null, "debug-info", null, "Information", Severity.INFO, null, true, notifications, notifications);
        info.show();
        Notice instantInfo = new DebugAutoClosingNotice(this, null, "debug-auto-closing-info", null, "Auto-closing Info", Severity.INFO, null, true, notifications);
        instantInfo.setDisplaySeconds(3);
        instantInfo.show();
      }
      return;
    }

    // Names are made relative and sorted, so the list order is stable whatever the iteration order
    // of the set.
    List<String> fileNames = new ArrayList<>(readErrorFiles.size());
    for (Path readErrorFile : readErrorFiles) {
      fileNames.add(PathUtils.relativeName(readErrorFile));
    }
    Collections.sort(fileNames);

    // The id ends in the current epoch seconds, so each start that finds errors builds a notice
    // with a new id.
    new SettingsCorruptNotice(this,
        "settingsCorrupt",
        "settings-corrupt-" + System.currentTimeMillis() / 1000,
        null,
        "Some settings could not be read.", Severity.WARNING, null, true,
        notifications, readErrorFiles, fileNames).show();
  }

  /**
   * macOS only. A bundle path that starts with /private/var/folders/ and contains
   * /AppTranslocation/ means the app runs from a translocated copy. The user is told to move the
   * bundle, the UI thread is disposed, and the process exits with status 0.
   */
  protected final void checkTranslocation(AppContext context) {
    if (!Platform2.isMac()) {
      return;
    }

    Path path = context.getAppBundle();
    String applicationPath = path != null ? path.toString() : null;
    if (applicationPath == null ||
        !applicationPath.startsWith("/private/var/folders/") ||
        !applicationPath.contains("/AppTranslocation/")) {
      return;
    }

    Dialogs2.showMessage(null, ProductInfo.getProductName(),
        ProductInfo.getProductName() + " should not be started from a .dmg file.",
        "Please move the application bundle to your normal file system (usually /Applications) and start from there.",
        true, UiThread.getShellHolder().getShell());
    UiThread.dispose();
    System.exit(0);
  }

  /**
   * Mirrors the POSIX precedence for the character type: LC_ALL, then LC_CTYPE, then LANG. Empty
   * variables are treated as unset.
   */
  protected void notifyLocaleProblems(NotificationService notifications) {
    // Only checked on Linux
    if (!Platform2.isLinux()) {
      return;
    }

    String LC_ALL = StringUtil.emptyToNull(System.getenv("LC_ALL"));
    String LC_CTYPE = StringUtil.emptyToNull(System.getenv("LC_CTYPE"));
    String LANG = StringUtil.emptyToNull(System.getenv("LANG"));

    // Find "dominating" locale variable
    String dominatingLocale = LC_ALL;
    boolean hasUtf8 = isUtf8Locale(LC_ALL);
    // Traces: LC_ALL unset, LC_CTYPE "en_US.UTF-8" and LANG "C" give dominatingLocale "C" with
    // hasUtf8 true, so no notice. LC_CTYPE "C" gives "C" with hasUtf8 false, so a notice. LC_ALL
    // "POSIX" gives "POSIX" with hasUtf8 false, so a notice.
    if (dominatingLocale == null) {
      dominatingLocale = LC_CTYPE;
      if (dominatingLocale != null) {
        if (isUtf8Locale(dominatingLocale)) {
          dominatingLocale = LANG;
          hasUtf8 = true;
        }
      } else {
        dominatingLocale = LANG;
        hasUtf8 = isUtf8Locale(dominatingLocale);
      }
    }

    // hasUtf8 == true implies locale != null
    if (dominatingLocale != null && !hasUtf8) {
      // The id includes the locale value, so each distinct locale gets its own notice id.
      new LcTypeProblemNotice(this, "lcTypeProblem", "lc_ctype-" + dominatingLocale, null,
          "Experience problems with non-US-ASCII file names?", Severity.WARNING, null, true,
          notifications, dominatingLocale, hasUtf8).show();
    }
  }

  /**
   * A non-null support expiry takes precedence: the re-register notice is shown and nothing else
   * is checked. Only professional, non-demo subscriptions without an owner domain go on to the
   * support-date check.
   */
  protected void notifyLicense(LicenseStore licenseStore, NotificationService notifications) {
    Subscription subscription = licenseStore.getSubscription();
    Date supportExpiry = subscription.getSupportExpiry();
    if (supportExpiry != null) {
      new ReRegisterLicenseNotice(this,
          "supportExpired",
          "reRegisterLicense2311", null,
          "Please re-register your license file.", Severity.WARNING, null, true, notifications,
          supportExpiry).show();
      return;
    }

    if (subscription.getLicenseType() == LicenseType.professional
        && !subscription.isDemo()
        && subscription.getOwnerDomain() == null) {
      notifySupportExpiry(subscription.getSupportDate(), licenseStore.getSupportPolicy(), notifications);
    }
  }

  /**
   * Nothing is shown when no support date is set, or when the date lies 28 days or more in the
   * future.
   */
  protected void notifySupportExpiry(@Nullable Date supportDate,
                                     final SupportPolicy policy,
                                     NotificationService notifications) {
    if (supportDate == null) {
      return;
    }

    long expireDiff = System.currentTimeMillis() - supportDate.getTime();
    // 28 days = 2,419,200,000 ms. Example: a support date 10 days ahead gives expireDiff of about
    // -864,000,000, which is above -month, so the "will expire" notice is shown. A date 30 days
    // ahead returns early.
    final long month = 1000L * 60 * 60 * 24 * 28;
    if (expireDiff <= -month) {
      return;
    }

    final boolean expired = expireDiff > 0;
    // The id holds the date as two-digit year, month and day, so "will expire" and "expired"
    // notices for the same date get different ids. The readable date drops the year when it
    // matches the current year.
    String yearMonthDay = new SimpleDateFormat("yy-MM-dd").format(supportDate);
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    boolean sameYear = Objects.equals(yearFormat.format(supportDate), yearFormat.format(new Date()));
    String dateFormatPattern = sameYear ? "MMMM d" : "MMMM d yyyy";
    String humanDate = new SimpleDateFormat(dateFormatPattern, Locale.US).format(supportDate);
    String key = "supportExpired";
    final String id = expired ? "support-expired-" + yearMonthDay : "support-will-expire-" + yearMonthDay;
    new SupportExpiryNotice(this,
        key,
        id, null,
        expired ? "Your support period has expired on " + humanDate + "." : "Your support period will expire on " + humanDate + ".", Severity.INFO, null, true, notifications,
        expired, policy, supportDate).show();
  }

  /**
   * Shows a notice only for UPDATE_EXPIRED. The id carries the build id, so each build gets a
   * notice id of its own.
   */
  protected void notifyFreeUpdatesExpired(@NotNull VersionInfo ver, @NotNull LicenseStatus status, @NotNull SupportPolicy policy, @NotNull NotificationService notifications) {
    if (status == LicenseStatus.UPDATE_EXPIRED) {
      new FreeUpdatesExpiredNotice(this,
          "freeUpdatesExpired",
          "free-updates-expired-" + ver.getBuildId(),
          null,
          "Free Updates Expired", Severity.INFO, null, true, notifications, policy).show();
    }
  }

  /**
   * Null gives false. The modifier is cut off and the rest lower-cased, so "de_DE.UTF8@euro"
   * becomes "de_de.utf8" and matches; "en_US.ISO-8859-1" does not.
   */
  private static boolean isUtf8Locale(@Nullable String locale) {
    if (locale == null) {
      return false;
    }
    locale = locale.replaceFirst("@.*", "").toLowerCase(Locale.ROOT); // the codeset comes before a modifier: ca_ES.UTF-8@valencia, in any case: en_US.utf-8
    return locale.endsWith(".utf8") || locale.endsWith(".utf-8");
  }

  /**
   * The thread is a daemon, so it never keeps the JVM alive after the other threads end.
   */
  protected void startDeadlockDetector(Display display, Logger logger) {
    // Start a daemon thread checking for deadlocks
    Thread deadlockDetector = new DeadlockDetectorThread(this, "deadlock-detector", display, logger);
    deadlockDetector.setDaemon(true);
    deadlockDetector.start();
  }

  /**
   * @param name resource name
   * @param libVersionFile is optional
   */
  public static void installNativeLibrary(AppContext appJar, String name, @Nullable Path libVersionFile) {
    // Extracts the resource into the settings root, then installs it and sets the update-check and
    // flags directories, in that order.
    Bootstrap.setupResources(appJar, extractResource(appJar, name, libVersionFile));
  }

  /**
   * Tries the lsb-release description first. The || stops at the first file that has its key, and
   * os-release PRETTY_NAME is read only as a fallback. Returns "?" when neither file yields a
   * value.
   */
  public static String readLinuxVersion(Logger logger) {
    SettingsStore2<String> versionRef = new SettingsStore2<>();
    boolean found = readProperty(Paths.get("/etc/lsb-release"), "DISTRIB_DESCRIPTION", logger, versionRef)
        || readProperty(Paths.get("/etc/os-release"), "PRETTY_NAME", logger, versionRef);
    return found ? versionRef.getValue() : "?";
  }

  public static void logEnvironment(AppContext jar, Logger logger) {
    logger.info("application root: " + jar.getAppRoot());
    logger.info("defaults root   : " + jar.getDefaultsRoot());
    logger.info("settings root   : " + jar.getSettingsRoot());
    logger.info(".app directory  : " + jar.getAppBundle());

    if (Platform2.isLinux()) {
      logger.info("Linux version: " + readLinuxVersion(logger));
      logger.info("WSL          : " + Platform2.getWslInfo());
    }
  }

  /**
   * Passes a null base name, so createDisplayWithI18n never initializes translations on this path.
   */
  public static Display createDisplay(AppContext appJar) {
    return createDisplayWithI18n(appJar, Bootstrap.class, null, 0);
  }

  /**
   * Sets global label options for editor UI and the executor that PathCompletionTask uses for its
   * work.
   */
  public static void configureExecutor(Executor executor) {
    EditorLabels.setShowColons(true);

    EditorLabels.setWrap(true);

    PathCompletionTask.setExecutor(executor);
  }

  /**
   * Only the last path segment names the target: "native/win/lib.dll" becomes
   * settings-root/lib.dll. An existing regular file there is reused without comparing it to the
   * resource. When no version file is given, log.txt in the log root is used, and its parent
   * directory is created.
   */
  @NotNull
  @SneakyThrows
  protected static NativeLibrary extractResource(AppContext jar, String resourceName, @Nullable Path libVersionFile) {
    int slashIndex = resourceName.lastIndexOf("/");
    String fileName = slashIndex >= 0 ? resourceName.substring(slashIndex + 1) : resourceName;

    Path libFile = jar.getSettingsRoot().resolve(fileName);
    if (!Files.isRegularFile(libFile)) {
      // Check.notNull turns a missing resource into a failure here instead of a later null use.
      FileUtil.downloadTo(Check.notNull(ResourceUtils.findResourceUrl(Bootstrap.class, resourceName)),
          libFile, SourceRef.RESOURCE);
    }
    if (libVersionFile == null) {
      libVersionFile = jar.getLogRoot().resolve("log.txt");
    }
    Files.createDirectories(libVersionFile.getParent());

    return new NativeLibrary(libFile, libVersionFile);
  }

  /**
   * NativeLibraries.install runs first; UpdateChecker and Flags then get the settings root as
   * their directory.
   */
  protected static void setupResources(AppContext jar, NativeLibrary winnativlcuiLibrary) {
    NativeLibraries.install(jar.getSettingsRoot(), winnativlcuiLibrary, LibraryOptions.DEFAULT, LibraryOptions.DEFAULT);
    UpdateChecker.setCheckFileDir(jar.getSettingsRoot());
    Flags.load(jar.getSettingsRoot());
  }

  /**
   * Copies a default file from the application bundle to the settings, if not already present.
   */
  protected static void copyDefaultFile(String fileName, AppContext jar, @NotNull Logger logger) {
    copyFromDefaults(fileName, jar, false, logger);
  }

  /**
   * Copies a file from the defaults root to the settings root.
   */
  protected static void copyFromDefaults(String fileName, AppContext jar, boolean overwrite, Logger logger) {
    copyFile(jar.getDefaultsRoot().resolve(fileName), jar.getSettingsRoot().resolve(fileName),
        overwrite, logger);
  }

  /**
   * Copies the file with the same name from one directory to the other only if the target does not
   * exist yet.
   */
  protected static void copyFileBetween(String fileName, Path fromDirectory, Path toDirectory, @NotNull Logger logger) {
    copyFileIfAbsent(fromDirectory.resolve(fileName), toDirectory.resolve(fileName), logger);
  }

  protected static void copyFileIfAbsent(@NotNull Path from, @NotNull Path to, @NotNull Logger logger) {
    copyFile(from, to, false, logger);
  }

  /**
   * @param overwrite if true, then existing file is overwritten
   */
  protected static void copyFile(@NotNull Path from, @NotNull Path to, boolean overwrite, @NotNull Logger logger) {
    if (!overwrite && Files.exists(to)) {
      return;
    }

    if (!Files.isRegularFile(from)) {
      return;
    }

    try {
      logger.info("Copying " + from + " to " + to);
      FileUtil.copyIntoPreservingTime(from, to, true);
    } catch (IOException e) {
      /* ignore */
    }
  }

  /**
   * Creates and prepares display; loads language packs from {@code translationClass}
   */
  protected static Display createDisplayWithI18n(AppContext jar, Class translationClass, @Nullable String baseName, int localeLessFileNamesCount) {
    String displayName = ProductInfo.getProductName();
    if (Platform2.isWindows()) {
      // To distinguish different concurrent instances and allow to group them in the task bar
      displayName += "-" + jar.getAppRoot();
    }
    Display display = UiThread.createDisplay(displayName);

    // Translation
    Locale locale = Locale.getDefault();
    String customProperties = Config.getString(Translator.i18nProperty);
    if (baseName != null && (Translator.isSupportedLocale(locale) || customProperties != null)) {
      Logger logger = LoggerFactory.getLogger("sc.i18n");
      try {
        Translator.initialize(translationClass, baseName, localeLessFileNamesCount, logger);
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
        System.exit(0);
      }
    }

    return display;
  }

  /**
   * Windows only. Reads the UI settings file, where a read failure logs and returns, then measures
   * the system scale on the UI thread. Example: 144 DPI gives 144 * 100 / 96 = 150.
   */
  protected final void checkWindowsZoom(String appUiSettingsFileName, String lastZoomPropertyName, Display display,
                                        AppContext jar, NotificationService notifications, Logger logger) {
    if (!Platform2.isWindows()) {
      return;
    }

    String swtZoomArg = System.getProperty("swt.autoScale");

    Path appUiSettingsFile = jar.getSettingsRoot()
        .resolve(appUiSettingsFileName);
    Properties loadedProperties = new Properties();
    try (InputStream in = Files.newInputStream(appUiSettingsFile)) {
      loadedProperties.load(in);
    } catch (IOException e) {
      logger.error("Failed to read " + appUiSettingsFile, e);
      return;
    }

    final String lastZoomPropertyValue = loadedProperties.getProperty("swt.autoScale");
    UiThread.execute(() -> {
      final int[] swtActualAuotoScale = new int[1];
      // The DPI is read while SWT's auto-scale value is temporarily "100", and the result is kept
      // in a one-element array because the lambda cannot assign a local.
      DPIUtil.runWithAutoScaleValue("100", () -> {
        swtActualAuotoScale[0] = display.getDPI().x * 100 / 96;
      });

      // When a zoom was given by property or saved earlier, only a saved "200" on a system not at
      // 150% triggers a notice. With neither set, a 150% system gets the suggestion notice.
      if (swtZoomArg != null || lastZoomPropertyValue != null) {
        if ("200".equals(lastZoomPropertyValue) && swtActualAuotoScale[0] != 150) {
          notifications.post(new Windows150ZoomOffNotice(this,
              "windows150ZoomOff",
              "windows150ZoomOff",
              null,
              "Forced 200% zoom detected.", Severity.INFO, null, true, notifications, appUiSettingsFile));
        }
      } else if (swtActualAuotoScale[0] == 150) {
        notifications.post(new Windows150ZoomNotice(this,
            "windows150Zoom",
            "windows150Zoom",
            null,
            "Icons too small for you?", Severity.INFO, null, true, notifications, lastZoomPropertyName, appUiSettingsFile));
      }
    });
  }

  /**
   * Updates JNA library in {@code targetDirectory}.
   */
  private void extractJnaLibrary(Path targetDirectory, @NotNull Logger logger) {
    Pair<byte[], String> libraryData = findJnaDispatchEntry(Check.notNull(ResourceUtils.codeSourcePath(Callback.class)));
    Path targetFile = targetDirectory.resolve(libraryData.second);
    Path file = targetFile.getParent();
    try {
      Files.createDirectories(file);
    } catch (IOException e) {
      logger.warn("Failed to create directory " + targetDirectory);
      logger.warn("Ensure proper file system permissions and try again.");
      System.exit(-1);
    }

    if (Files.exists(targetFile)) {
      byte[] oldContent;
      try {
        oldContent = Files.readAllBytes(targetFile);
      } catch (IOException e) {
        logger.warn("Could not read " + targetFile);
        logger.warn("Ensure that no other processes are blocking accessing to this file.");
        System.exit(-1);
        // System.exit does not return normally, but the language does not know that. The throw
        // lets oldContent count as definitely assigned below.
        throw new Error();
      }
      if (Arrays.equals(oldContent, libraryData.first)) {
        return;
      }

      // The old file is deleted before writing; if deletion fails the process exits, since
      // Files.write could not replace it.
      if (!PathUtils.deleteFile(targetFile)) {
        logger.warn("Could not write " + targetFile);
        logger.warn("Delete it yourself and try again.");
        System.exit(-1);
      }
      logger.info("File " + targetFile + " different, needs to be rewritten");
    }

    try {
      Files.write(targetFile, libraryData.first);
    } catch (IOException e) {
      logger.warn("Could not write " + targetFile);
      logger.warn("Check for proper file system permissions and ensure that no other processes are blocking accessing to this file.");
      System.exit(-1);
    }
  }

  /**
   * @param file The .jar file containing JNA's classes.
   * @return Both bytes and simple name of JNA dispatch library entry.
   */
  @NotNull
  @SneakyThrows
  private Pair<byte[], String> findJnaDispatchEntry(@NotNull Path file) {
    // picks the first dispatch library found for the current platform
    try (ZipFile file2 = new ZipFile(file.toFile())) {
      final String prefix = Platform.RESOURCE_PREFIX;
      Iterator<ZipEntry> iterator = new EnumerationIterator<ZipEntry>(file2.entries());
      while (iterator.hasNext()) {
        ZipEntry zipEntry = iterator.next();
        String entryName = zipEntry.getName();
        if (entryName.contains("jnidispatch")) {
          List<String> nameElements = PathMatcher.split(entryName, "/", false);
          if (nameElements.size() >= 2 && nameElements.get(nameElements.size() - 2).equals(prefix)) {
            // 600 * 1024 is only the initial buffer capacity; the stream grows past it when
            // needed.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(600 * 1024);
            FileUtil.copyStream(file2.getInputStream(zipEntry), baos);
            return new Pair<>(baos.toByteArray(), ListUtils.getLast(nameElements));
          }
        }
      }
    }

    throw new IOException("No expected entry found in " + file);
  }

  /**
   * @param defaultThemeId "light", "dark", "darkDefault", "auto" or a theme file
   * @return preferred editor theme of the loaded theme
   */
  protected static String loadTheme(@NotNull ThemeProperties generalTheme, @NotNull Display display,
                                    @NotNull AppContext jar, @Nullable String defaultThemeId, @NotNull String lightThemeFile,
                                    @NotNull String darkThemeFile, @NotNull String darkDefaultThemeFile) {
    Logger logger = LoggerFactory.getLogger("theme");
    logger.info("Loading theme " + defaultThemeId);
    String suggestedEditorTheme = "light";
    boolean dark = false;
    SkinInstaller skinInstaller = new SkinInstaller(display);

    // Explicit theme
    if (defaultThemeId != null) {
      String themeFile = defaultThemeId;
      if (defaultThemeId.equals("light")) {
        themeFile = lightThemeFile;
        if (Platform2.isMac()) {
          setMacTheme(false, display, logger);
        }
      } else if (defaultThemeId.equals("dark")) {
        dark = true;
        themeFile = darkThemeFile;
        if (Platform2.isMac()) {
          setMacTheme(true, display, logger);
        }
      } else if (defaultThemeId.equals("darkDefault")) {
        dark = true;
        themeFile = darkDefaultThemeFile;
      } else if (defaultThemeId.equals("auto")) {
        if (DisplayUtil.isDarkMode(display)) {
          dark = true;
          themeFile = Platform2.isWindows() ? darkThemeFile : darkDefaultThemeFile;
        } else {
          themeFile = null;
        }
      }

      if (themeFile != null) {
        Properties themeProperties = loadThemeWithParents(themeFile, logger, new HashSet<>());
        if (themeProperties != null) {
          // Becomes null when the loaded theme chain has no preferredEditorTheme entry.
          suggestedEditorTheme = themeProperties.getProperty("preferredEditorTheme");
          generalTheme.loadProperties(themeProperties);
        }
      }
    }

    // The patch theme is applied after the selected theme on every path, including a null id. The
    // dark flag is then published and the skin installed last, so the skin sees the final property
    // set.
    applyPatchTheme(dark, jar, generalTheme, logger);

    DisplayUtil.setDarkMode(dark);

    skinInstaller.setSkin(new ThemeSkinner(generalTheme));

    return suggestedEditorTheme;
  }

  /**
   * Resolves the whole extends chain of the input theme and writes the merged values through
   * writeDefaults. Failures are reported on standard error, not thrown.
   */
  protected static void exportTheme(String inputThemeFile, Path outputThemeFile) {
    Logger logger = LoggerFactory.getLogger("theme");
    Properties themeProperties = loadThemeWithParents(inputThemeFile, logger, new HashSet<>());
    if (themeProperties == null) {
      System.err.println("Failed to load " + inputThemeFile);
      return;
    }

    ThemeProperties themeProperties2 = new ThemeProperties(themeProperties);

    try (BufferedWriter writer = new BufferedWriter(PathUtils.newWriter(outputThemeFile))) {
      themeProperties2.writeDefaults("preferredEditorTheme", "extends", inputThemeFile, writer);
    } catch (IOException e) {
      System.err.println("Error writing file " + outputThemeFile);
      e.printStackTrace(System.err);
      return;
    }

    System.out.println("Successfully written " + outputThemeFile);
  }

  /**
   * Records a successful startup in the settings root.
   */
  protected static void writeStartupFile(AppContext jar) {
    try {
      Files.writeString(jar.getSettingsRoot().resolve("startup"),
          "success\n" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()));
    } catch (IOException e) {
      LoggerFactory.getLogger("startup").error(e.getMessage(), e);
    }
  }

  /**
   * If no successful startup was recorded, updating is forced.
   * Otherwise, the startup file is deleted.
   */
  protected static void checkStartup(@NotNull AppContext jar) {
    Path startupFile = jar.getSettingsRoot().resolve("startup");
    if (!Files.isRegularFile(startupFile)) {
      UpdateChecker.createForceUpdateFile();
    } else {
      PathUtils.deleteFile(startupFile);
    }
  }

  /**
   * The patch file is created empty if absent, so an empty set is applied. Light and dark keep
   * separate patch files.
   */
  private static void applyPatchTheme(boolean dark, AppContext jar, ThemeProperties generalTheme, Logger logger) {
    Path patchFile = jar.getSettingsRoot().resolve(dark ? "dark-patch.theme" : "light-patch.theme");
    try {
      Files.createFile(patchFile);
    } catch (FileAlreadyExistsException e) {
      // nop
    } catch (IOException e) {
      logger.error("Failed to create file " + patchFile, e);
    }

    // Apply patch theme
    Properties themeProperties2 = new Properties();
    loadThemeFile(patchFile, themeProperties2, logger);
    generalTheme.loadProperties(themeProperties2);
  }

  private static boolean loadThemeFile(Path file, Properties properties, Logger logger) {
    try (InputStream in = Files.newInputStream(file)) {
      properties.load(in);
      logger.info("Loaded " + properties.size() + " entries from theme file " + file);
      return true;
    } catch (IOException | IllegalArgumentException e) {
      logger.error("Error loading theme file " + file, e);
      return false;
    }
  }

  @Nullable
  private static Properties loadThemeWithParents(String themeFile, Logger logger, Set<String> loadedFiles) {
    Properties properties = loadThemeProperties(themeFile, logger, loadedFiles);
    if (properties == null) {
      return null;
    }

    String extends0 = properties.getProperty("extends");

    if (extends0 != null) {
      // loadedFiles holds the external theme paths loaded so far in this chain; a parent already
      // in it is logged and not loaded again.
      if (loadedFiles.contains(extends0)) {
        logger.error("Cyclic dependency ignored: " + extends0);
      } else {
        Properties parentProperties = loadThemeWithParents(extends0, logger, loadedFiles);
        if (parentProperties != null) {
          for (Map.Entry<Object, Object> parentPropertyEntry : parentProperties.entrySet()) {
            properties.computeIfAbsent(parentPropertyEntry.getKey(), o -> parentPropertyEntry.getValue());
          }
        }
      }
      properties.remove("extends");
    }

    return properties;
  }

  @Nullable
  private static Properties loadThemeProperties(String file, Logger logger, Set<String> loadedFiles) {
    Properties properties = new Properties();
    Path path = PathUtils.toPath(file);
    // Only an absolute path to an existing regular file is read from disk and recorded in
    // loadedFiles. Any other name is looked up as a classpath resource with a leading "/".
    if (path != null && path.isAbsolute() && Files.isRegularFile(path)) {
      // Load external theme
      if (!loadThemeFile(path, properties, logger)) {
        return null;
      }

      loadedFiles.add(file);
    } else {
      // Load internal theme
      try (InputStream resourceStream = ResourceUtils.openResourceStream("/" + file)) {
        properties.load(resourceStream);
      } catch (IOException e) {
        logger.error("Error loading theme resource " + file, e);
        return null;
      }
    }
    return properties;
  }

  /**
   * Threads are sorted by name in natural order; threads with an empty stack trace are left out of
   * the dump.
   */
  private static String getThreadDump() {
    StringBuilder builder = new StringBuilder(10000);
    builder.append("Thread-dump:\n");

    Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
    for (Thread threadInfo : ListUtils.sorted(allStackTraces.keySet(), (thread1, thread2) ->
        NaturalOrder.compareNullableComparables(thread1.getName(), thread2.getName()))) {
      StackTraceElement[] trace = allStackTraces.get(threadInfo);
      if (trace.length == 0) {
        continue;
      }

      builder.append(threadInfo.getName());
      builder.append(":\n");

      appendStackTraces(trace, builder);
    }

    return builder.toString();
  }

  private static void appendStackTraces(StackTraceElement[] trace, StringBuilder buffer) {
    for (StackTraceElement element : trace) {
      buffer.append('\t');
      buffer.append(element.toString());
      buffer.append('\n');
    }
  }

  /**
   * Calls the cocoa OS.setTheme(boolean) by reflection through the display's class loader. Any
   * reflection failure is logged, and the theme stays as it was.
   */
  private static void setMacTheme(boolean dark, Display display, Logger logger) {
    try {
      // call OS.setTheme(boolean)
      display.getClass().getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.OS")
          .getDeclaredMethod("setTheme", boolean.class)
          .invoke(null, dark);
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      logger.error(e);
    }
  }

  @Nullable
  private static Path resolveNativeLibsDir(AppContext appJar, String lcFile) {
    String libsDirString = Config.getString("nativeLibs.dir", ((String) null));
    if (libsDirString == null) {
      return null;
    } else {
      Path result = PathUtils.expandPath(libsDirString).resolve(lcFile);
      if (!result.isAbsolute()) {
        result = appJar.getAppRoot().resolve(result);
      }
      PathUtils.ensureExists(result);
      return result;
    }
  }

  /**
   * True only when the file is read and has the key; the value is then stored in result. A missing
   * file is logged at info level, other read errors at debug level; both give false.
   */
  private static boolean readProperty(Path file, String key, Logger logger, SettingsStore2<String> result) {
    Map<String, String> properties;
    try {
      properties = readPropertiesFile(file, logger);
      String value = properties.get(key);
      if (value == null) {
        return false;
      }
      result.setValue(value);
      return true;
    } catch (NoSuchFileException e) {
      logger.info("File " + file + " not found.");
      return false;
    } catch (IOException e) {
      logger.debug("Error reading " + file, e);
      return false;
    }
  }

  /**
   * Splits each line at the first "=" only. Lines without "=" or with an empty key are logged and
   * skipped. Keys and values are trimmed, the value is passed through unquote with the double
   * quote, and a repeated key keeps its last value.
   */
  private static Map<String, String> readPropertiesFile(Path file, Logger logger) throws IOException {
    Map<String, String> result = new HashMap<>();
    try (BufferedReader bufferedReader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      for (String fileLine = bufferedReader.readLine(); fileLine != null; fileLine = bufferedReader.readLine()) {
        String[] keyValueTokens = fileLine.split("=", 2);
        if (keyValueTokens.length != 2) {
          logger.debug("In file '" + file + "' following unexpected line is ignored: " + fileLine);
          continue;
        }

        String key = keyValueTokens[0].trim();
        if (key.isEmpty()) {
          logger.debug("In file '" + file + "' following unexpected line is ignored: " + fileLine);
          continue;
        }

        String value = keyValueTokens[1].trim();
        value = PathMatcher.unquote(value, '"');

        result.put(key, value);
      }
    }
    return result;
  }
}
