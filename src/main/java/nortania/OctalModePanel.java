/*
 * Writes the chosen Unix mode in full to the main path, and only the changed bits to the other
 * selected paths.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

final class OctalModePanel extends PosixPermissionsPanel {

    private final int mode;
    private final Path path;
    private final Set<Path> others;
    private final FileOperations fileOps;

    public OctalModePanel(int i, Path path1, Set<Path> others, FileOperations fileoperations) {
        super(i);
        mode = i;
        path = path1;
        this.others = others;
        fileOps = fileoperations;
    }

    @Override
    protected IoRunnable createModeApplier(int i) {
        return () -> {
            fileOps.setUnixMode(path, i);
            // mode ^ i marks the changed bits. For example, shown 0644, chosen 0755, another file
            // at 0600: 0600 & ~0111 | 0755 & 0111 = 0711. The & 07777 drops file-type bits.
            for (Path other : others) // the other selected entries take the boxes changed, each keeping its other permissions
                fileOps.setUnixMode(other, (Integer) Files.getAttribute(other, "unix:mode") & 07777 & ~(mode ^ i) | i & (mode ^ i));
        };
    }

}
