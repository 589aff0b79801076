/*
 * Decides content type by running a text predicate over the file's characters, and decides
 * equality by a plain file comparison.
 */
package nortania;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class ContentClassifier implements ChangeClassifier
{
    private static final ReaderFactory READER_FACTORY = ReaderFactories.create(stream -> new InputStreamReader(stream));

    private final TextPredicate textMatcher;

    public ContentClassifier(@NotNull TextPredicate textMatcher)
    {
        this.textMatcher = textMatcher;
    }

    @Override
    public ContentType2 detectType(Path file) throws IOException
    {
        // Missing files, directories and dangling links all give NONE without being read.
        if (!Files.isRegularFile(file))
            return ContentType2.NONE;
        // A null result from check means the text test found nothing against the file, so it is
        // TEXT; any other result means BINARY.
        return textMatcher.check(READER_FACTORY, ContentSource.of(file)) == null
                ? ContentType2.TEXT : ContentType2.BINARY;
    }

    @Override
    public ChangeKind2 compareFiles(Path f1, Path f2)
    {
        // Any outcome other than equal is reported as MODIFIED, whatever the cause.
        return FileComparator.areFilesEqual(f1, f2) ? ChangeKind2.UNCHANGED : ChangeKind2.MODIFIED;
    }
}
