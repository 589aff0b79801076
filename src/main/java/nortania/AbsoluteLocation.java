/*
 * Holds an absolute path both as a Path and as its text: resolve walks the Path's parent chain,
 * while findRootEnd scans the text for where the root part ends.
 */
package nortania;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public class AbsoluteLocation implements RootedPath {
    private final String path;
    private final Path file;  // a part whose name is not valid in the system's encoding is found by the path, not by its text

    public AbsoluteLocation(@NotNull Path path) {
        Check.require(path.isAbsolute());

        this.path = path.toString();
        this.file = path;
    }

    @Override
    @NotNull
    public final String getPath() {
        return path;
    }

    @Override
    @NotNull
    public Location resolve(String uri) {
        // Tries the path itself, then each parent, and reuses the first whose text equals the
        // parsed uri; with no match, a new file is made from uri.
        for (Path part = file; part != null; part = part.getParent())
            if (part.toString().equals(Paths.get(uri).toString()))
                return LocalFile.of(part);
        return LocalFile.of(Paths.get(uri));
    }

    @Override
    public final int findRootEnd(int offset) {
        // Returns the first separator index at or after offset whose prefix parses as an absolute
        // path, or the text length if none does; for example, C:\x from 0 gives 2, and /a gives 0.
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
