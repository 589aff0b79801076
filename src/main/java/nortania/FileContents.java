/*
 * Abstract base for a pair of compared inputs. It holds the left and right TextLines, per-side
 * enabled flags, an optional display name, tags and source references, line encodings, charsets
 * and a textual flag. All of these are set once in the constructor and exposed as public final
 * fields. Subclasses supply identity, matching against another contents, and the optional
 * fingerprint, label and path. getLeft and getRight are final shortcuts to the two TextLines.
 */
package nortania;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileContents {
    public final TextLines leftSpec;
    public final TextLines rightSpec;
    public final boolean leftEnabled;
    public final boolean rightEnabled;
    @Nullable
    public final String displayName;
    @Nullable
    public final SourceTag leftTag;
    @Nullable
    public final SourceTag rightTag;
    @Nullable
    public final SourceRef leftSource;
    @Nullable
    public final SourceRef rightSource;
    @NotNull
    public final Encoding leftLines;
    @NotNull
    public final Encoding rightLines;
    /**
     * FileComparison.isModified returns this flag.
     */
    public final boolean textual;
    @NotNull
    public final Charset leftCharset;
    @NotNull
    public final Charset rightCharset;

    protected abstract Object identity();

    protected abstract boolean matches(FileContents other);

    @Nullable
    protected abstract String getFingerprint();

    @Nullable
    protected abstract String getLabel();

    @Nullable
    protected abstract String getPath();

    protected FileContents(@NotNull TextLines leftSpec, @NotNull TextLines rightSpec, boolean leftEnabled, boolean rightEnabled, @Nullable String displayName, @Nullable SourceTag leftTag, @Nullable SourceTag rightTag, @Nullable SourceRef leftSource, @Nullable SourceRef rightSource, @NotNull Encoding leftLines, @NotNull Encoding rightLines, boolean textual, @NotNull Charset leftCharset, @NotNull Charset rightCharset) {
        super();
        this.leftSpec = leftSpec;
        this.rightSpec = rightSpec;
        this.leftEnabled = leftEnabled;
        this.rightEnabled = rightEnabled;
        this.displayName = displayName;
        this.leftTag = leftTag;
        this.rightTag = rightTag;
        this.leftSource = leftSource;
        this.rightSource = rightSource;
        this.leftLines = leftLines;
        this.rightLines = rightLines;
        this.textual = textual;
        this.leftCharset = leftCharset;
        this.rightCharset = rightCharset;
    }

    public final TextLines getLeft() {
        return this.leftSpec;
    }

    public final TextLines getRight() {
        return this.rightSpec;
    }
}
