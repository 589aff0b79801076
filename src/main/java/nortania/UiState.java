/*
 * Holds window and UI state in state.yml, with ui-settings.xml passed to the base class. The
 * constructor builds typed views over named nodes of one store, and getters return them; several
 * getters are alternate names for the same object. Its lock owner is the current process id rather
 * than a stored value.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UiState extends SettingsFile {
  private final AppSettings2 fileManagerState;
  private final FileTableSettings directoryFileTable;

  private final OptionStoreAdapter confirmations;
  private final BoundsSettings bounds;

  private final TableColumns tableColumns;

  private final TempDirs tempDirs;
  /**
   * Field initializers run after the superclass constructor, so store is already set when this
   * node is fetched.
   */
  private final EditorSettings editorSettings = new EditorSettings(store.getNode("editor"));

  public static UiState create(Path baseDir, StoreFactory factory, Set<Path> dispose) {
    return new UiState(baseDir.resolve("state.yml"), factory, dispose);
  }

  private UiState(@NotNull Path file, @NotNull StoreFactory factory, Set<Path> dispose) {
    super(file, factory, "ui-settings.xml", dispose);

    fileManagerState = new AppSettings2(store.getNode("fileManager"));
    directoryFileTable = new FileTableSettingsImpl(store.getNode("directory.fileTable"));
    confirmations = new OptionStoreAdapter(store.getNode("confirmations"));
    bounds = BoundsFactory.create("bounds", store);
    tableColumns = TableColumnsFactory.create(store);
    tempDirs = new TempDirs("tempDirs", store);
  }

  public AppSettings2 getFileManagerState() {
    return fileManagerState;
  }

  public OptionStore getConfirmations() {
    return confirmations;
  }

  public BoundsSettings getBounds() {
    return bounds;
  }

  public FileTableSettings getDirectoryFileTable() {
    return directoryFileTable;
  }

  public @Nullable String getDirectoryLayout() {
    return store.get("directory.layout", null);
  }

  public void setDirectoryLayout(String directoryLayout) {
    store.put("directory.layout", directoryLayout);
  }

  public TableColumns getTableColumns() {
    return tableColumns;
  }

  public TempDirs getTempDirs() {
    return tempDirs;
  }

  /**
   * Clears only the confirmations node; restoreConfirmations does the same.
   */
  public void clearConfirmations() {
    confirmations.clear();
  }

  public OptionStore getOptionStore() {
    return getConfirmations();
  }

  public AppSettings2 getFrameStore() {
    return getFileManagerState();
  }

  public void restoreConfirmations() {
    clearConfirmations();
  }

  public ToolSettings getToolSettings() {
    return getFileManagerState().getToolSettings();
  }

  public TempDirs getSessionView() {
    return getTempDirs();
  }

  public EditorSettings getEditorSettings() {
    return editorSettings;
  }

  /**
   * Returns the same node that editorSettings wraps, fetched again on each call.
   */
  public OptionsBackend getEditorNode() {
    return store.getNode("editor");
  }

  public LayoutSettings getLayout() {
    // Each call wraps the shared bounds object in a new LayoutSettings.
    return new LayoutSettings(bounds);
  }

  /** The owner of this session: the process id. */
  public LockOwner getSessionState() {
    // The id differs for each process, unlike the machine-based lock owner in Preferences.
    return new LockOwner(String.valueOf(ProcessHandle.current().pid()));
  }
}
