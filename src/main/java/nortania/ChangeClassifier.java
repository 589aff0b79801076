/*
 * Defines the two operations that decide a file's content type and whether two existing files
 * differ.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

public interface ChangeClassifier
{
    ContentType2 detectType(Path file) throws IOException;

    ChangeKind2 compareFiles(Path f1, Path f2);
}
