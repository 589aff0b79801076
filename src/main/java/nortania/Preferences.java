/*
 * Holds user preferences in preferences.yml, with settings.xml passed to the base class, and hands
 * out typed views over named nodes of one store. The constructor first applies tool variables to
 * the store, then builds each view. The proxy pass phrase must exist before the proxy settings,
 * whose password provider reads it back from this object. File manager settings are imported from
 * file-manager.yml when the store has no such section. The class also serves telemetry flags, a
 * machine id and a theme with a pending-change flag.
 */
package nortania;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Preferences extends SettingsFile implements Telemetry {
  private final FileSystemAccess globalText;
  private final TextViewSettings defaultTextView;
  private final DirectoryCompareSettings directoryCompare;
  private final List32Settings list32;
  private final UpdateCheck updateCheck;
  private final ProxyConfig proxySettings;
  private final DateFormatSettings dateFormat;
  private final AppSettings fileManager;

  final @NotNull PassPhrase proxyPassword;

  private final boolean openFileManagerDefault;

  public static @NotNull Preferences create(@NotNull Path baseDir, @NotNull StoreFactory factory, @NotNull Set<Path> dispose, @NotNull AppContext context) {
    return new Preferences(baseDir.resolve("preferences.yml"), factory, dispose, context);
  }

  private Preferences(@NotNull Path file, @NotNull StoreFactory factory, @NotNull Set<Path> dispose, @NotNull AppContext context) {
    super(file, factory, "settings.xml", dispose);

    PathSettings.applyVariables(store, ExternalTools.createVariables(context));

    // Checked before getNode below touches globalTextComponent, so it reflects only what was
    // stored; a store without that section opens the file manager by default.
    openFileManagerDefault = store.getSection("globalTextComponent") == null;
    // Writes the current value back, so the default becomes explicit in the store.
    store.putBoolean("openFileManager", isOpenFileManager());
    globalText = new FileSystemAccess(store.getNode("globalTextComponent"));
    defaultTextView = new TextViewSettings(store.getNode("defaultTextView"));
    directoryCompare = new DirectoryCompareSettings(store.getNode("directoryCompare"));

    list32 = new List32Settings(store.getNode("list32"));

    updateCheck = new UpdateCheck(store.getNode("updateCheck"), UpdateCheckPolicy.DEFAULT);

    // Must come before ProxyConfig, whose PasswordProvider returns this field.
    proxyPassword = new PassPhrase(store.getNode("proxyPassword"));
    proxySettings = new ProxyConfig(store.getNode("proxySettings"), new PasswordProvider(this));

    dateFormat = new DateFormatSettings(store.getNode("dateFormat"));

    // Checked before getNode is called for the same key, so it reflects only the stored sections.
    boolean importFileManager = store.getSection("fileManager") == null;
    SettingsNode fileManagerNode = store.getNode("fileManager");
    if (importFileManager) {
      // The import runs only when the section is absent, so existing fileManager settings are
      // never overwritten from file-manager.yml.
      fileManagerNode.setSettings(SettingsLoader.create(file.resolveSibling("file-manager.yml"), factory, null).getSettings());
    }
    fileManager = new AppSettings(fileManagerNode, context);
  }

  @Override
  public boolean isSendStacktraces() {
    return store.get("sendStacktraces2", false);
  }

  @Override
  public void setSendStacktraces(boolean sendStacktraces) {
    store.putBoolean("sendStacktraces2", sendStacktraces);
  }

  @Override
  public boolean isIncludeMachineId() {
    return store.get("includeMachineId", true);
  }

  @Override
  public void setIncludeMachineId(boolean includeMachineId) {
    store.putBoolean("includeMachineId", includeMachineId);
  }

  @Override
  public @NotNull String getMachineId() {
    // The check and the write run inside one execute call, so later calls read the stored id
    // instead of generating another.
    return NullUtil.notNull(((TransactionalStore)store).execute(() -> {
      String machineId = store.get("machineId", null);
      if (machineId == null) {
        // The id is a random long, made non-negative with abs, reduced modulo 0xFFFFFFFF and
        // written in hex.
        machineId = Long.toHexString(Math.abs(new Random().nextLong()) % 0xFFFFFFFFL);
        store.put("machineId", machineId);
      }

      return machineId;
    }));
  }

  public FileSystemAccess getGlobalText() {
    return globalText;
  }

  public TextViewSettings getDefaultTextView() {
    return defaultTextView;
  }

  public ProxyConfig getProxySettings() {
    return proxySettings;
  }

  public @NotNull PassPhrase getProxyPassword() {
    return proxyPassword;
  }

  public DateFormatSettings getDateFormat() {
    return dateFormat;
  }

  public List32Settings getList32() {
    return list32;
  }

  public DirectoryCompareSettings getDirectoryCompare() {
    return directoryCompare;
  }

  public UpdateCheck getUpdateCheck() {
    return updateCheck;
  }

  public AppSettings getFileManager() {
    return fileManager;
  }

  public AppSettings getAppSettings() {
    return getFileManager();
  }

  public Telemetry getStacktraces() {
    return this;
  }

  /**
   * Each call makes a new view over the same defaultTextView node that defaultTextView wraps.
   */
  public ViewState getViewState() {
    return new ViewState(store.getNode("defaultTextView"));
  }

  /** The owner of the application lock: this machine. */
  public LockOwner getLock() {
    // Each call builds a new owner from getMachineId, which creates and stores the id on first
    // use.
    return new LockOwner(getMachineId());
  }

  public boolean isStacktracesDisabled() {
    // Reads the same key as isSendStacktraces and returns its negation.
    return !store.getBoolean("sendStacktraces2");
  }

  public @Nullable String getTheme() {
    // The default is "auto"; an empty stored value comes back as null.
    return StringUtil.emptyToNull(store.get("theme", "auto"));
  }

  public void setTheme(@Nullable String theme) {
    ((TransactionalStore)store).execute(() -> {
      // a change not yet applied at a start stays pending through a later OK
      boolean themeChanged = !Objects.equals(getTheme(), theme) || store.get("themeChanged", false);
      // A null theme is stored as an empty string, which getTheme turns back into null.
      store.put("theme", StringUtil.nullToEmpty(theme));
      store.putBoolean("themeChanged", themeChanged);
      return null;
    });
  }

  /**
   * Reading and removing the flag in one execute call reports each pending theme change only once.
   */
  public boolean consumeThemeChanged() {
    return NullUtil.notNull(((TransactionalStore)store).execute(() -> {
      boolean themeChanged = store.get("themeChanged", false);
      store.remove("themeChanged");
      return themeChanged;
    }));
  }

  public boolean isOpenFileManager() {
    return store.get("openFileManager", openFileManagerDefault);
  }

  public void setOpenFileManager(boolean openFileManager) {
    store.putBoolean("openFileManager", openFileManager);
  }
}
