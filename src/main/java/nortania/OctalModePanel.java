package nortania;

import java.nio.file.Path;

final class OctalModePanel extends PosixPermissionsPanel {

    private final Path path;
    private final FileOperations fileOps;

    public OctalModePanel(int i, Path path1, FileOperations fileoperations) {
        super(i);
        path = path1;
        fileOps = fileoperations;
    }

    @Override
    protected IoRunnable createModeApplier(int i) {
        return () -> fileOps.setUnixMode(path, i);
    }

}
