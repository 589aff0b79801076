/*
 * Keeps keyboard accelerators in accelerators.yml. The constructor moves entries from several
 * older list keys of its own store into one ToolRegistry, and load does the same for the
 * accelerators section of a separate legacy store. Each migrated list or section is removed after
 * it is read, so a later start finds nothing left to import.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class AcceleratorSettings extends SettingsFile {
  private final ToolRegistry accelerators;

  public static @NotNull AcceleratorSettings create(@NotNull Path baseDir, StoreFactory factory, @NotNull Set<Path> dispose) {
    return new AcceleratorSettings(baseDir.resolve("accelerators.yml"), factory, dispose);
  }

  private AcceleratorSettings(@NotNull Path file, @NotNull StoreFactory factory, @NotNull Set<Path> dispose) {
    super(file, factory, dispose);

    // The registry is built on the same store before the migrations run, so the imported entries
    // land in it.
    accelerators = new ToolRegistry("global", store);

    loadAccelerators("fileCompareAccelerators", store);
    loadAccelerators("fileCompare", store);
    loadAccelerators("fileMergeAccelerators", store);
    loadAccelerators("fileMerge", store);
    loadAccelerators("directoryCompareAccelerators", store);
    loadAccelerators("directoryCompare", store);
  }

  public @NotNull ToolRegistry getAccelerators() {
    return accelerators;
  }

  public @NotNull ToolRegistry getDefaults() {
    return getAccelerators();
  }

  public void load(@NotNull OptionsBackend legacyStore) {
    OptionsBackend section = legacyStore.getSection("accelerators");
    if (section == null) {
      return;
    }

    loadAccelerators("fileManager", section);

    legacyStore.remove("accelerators");
  }

  private void loadAccelerators(String key, OptionsBackend packagesStore) {
    SettingsList s = packagesStore.getList(key);
    if (s == null) {
      return;
    }

    // A LinkedHashMap keeps list order; for a repeated action, the later key stroke replaces the
    // earlier one but keeps the first position.
    Map<ActionId, ChangeLocation> accelerators = new LinkedHashMap<>();
    s.forEach(o -> {
      String action = o.get("action", null);
      // Items with no action are dropped silently, and the rest of the list is still read.
      if (action == null) {
        return;
      }

      ChangeLocation keyStroke = ChangeLocation.load("keyStroke", o);
      accelerators.put(ActionId.of(action), keyStroke);
    });

    if (accelerators.size() > 0) {
      this.accelerators.putAll(accelerators);
    }

    // The key is removed even when no item was usable, so the same old data is never migrated
    // twice.
    packagesStore.remove(key);
  }
}
