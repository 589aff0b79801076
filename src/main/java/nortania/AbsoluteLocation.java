package nortania;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class AbsoluteLocation implements RootedPath {
    private final String path;

    public AbsoluteLocation(@NotNull Path path) {
        Check.require(path.isAbsolute());

        this.path = path.toString();
    }

    @Override
    @NotNull
    public final String getPath() {
        return path;
    }

    @Override
    @NotNull
    public Location resolve(String uri) {
        return LocalFile.of(Paths.get(uri));
    }

    @Override
    public final int findRootEnd(int offset) {
        int l = path.length();
        for (; offset < l; offset++) {
            if (path.charAt(offset) == File.separatorChar) {
                Path chunk = PathUtils.parse(path.substring(0, offset + 1));
                if (chunk != null && chunk.isAbsolute()) {
                    return offset;
                }
            }
        }
        return offset;
    }
}
