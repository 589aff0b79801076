/*
 * Remembers the last visited directory under "lastDir" in the OptionsBackend and tells a
 * PathListener2 each time setLastDir changes it; column widths are kept in the same backend under
 * "columnWidths".
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public final class DirectoryState {

    private final OptionsBackend settings;
    private final PathListener2 listener;
    private final ColumnWidths columnWidths;

    public DirectoryState(@NotNull OptionsBackend settings, @NotNull PathListener2 listener) {
        this.settings = settings;
        this.listener = listener;
        this.columnWidths = new ColumnWidths("columnWidths", settings);
    }

    public Path getLastDir() {
        // With no stored "lastDir", Config.homeDir is used; the string passes through
        // Check.nonNull before Paths.get turns it into a path.
        return Paths.get(Check.nonNull(settings.getString("lastDir", Config.homeDir)));
    }

    public void setLastDir(Path path) {
        // The value is stored before the listener runs, so a listener that calls getLastDir sees
        // the new path.
        settings.setString("lastDir", path.toString());
        listener.onPathChanged(path);
    }

}
