/*
 * Builds FileContents from the two TextLines and the same per-side values the FileContents
 * constructor takes, though the charsets arrive here typed as Encoding while FileContents stores
 * Charset.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileContentsFactory {
    FileContents createFileContents(@NotNull TextLines left, @NotNull TextLines right, boolean leftEnabled, boolean rightEnabled, @Nullable String displayName, @Nullable SourceTag leftTag, @Nullable SourceTag rightTag, @Nullable SourceRef leftSource, @Nullable SourceRef rightSource, @NotNull Encoding leftLines, @NotNull Encoding rightLines, @NotNull Encoding leftCharset, @NotNull Encoding rightCharset, boolean textual);
}
