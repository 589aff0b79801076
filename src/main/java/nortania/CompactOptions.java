/*
 * Immutable compaction settings: a context line count, a minimum size and an annotations flag. The
 * constructor is private, so DEFAULT (3, 3, false) is the only instance made here. equals and
 * hashCode both use all three fields, and toString renders them as semicolon-separated key=value
 * pairs.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public class CompactOptions {
    public static final CompactOptions DEFAULT = new CompactOptions(3, 3, false);
    private final int contextLines;
    private final int minSize;
    private final boolean annotations;

    private CompactOptions(int contextLines, int minSize, boolean annotations) {
        this.contextLines = contextLines;
        this.minSize = minSize;
        this.annotations = annotations;
    }

    @Override
    public int hashCode() {
        // Combines with multiplier 31, so DEFAULT hashes to (3*31+3)*31+0 = 2976.
        int hash = this.contextLines;
        hash = 31 * hash + this.minSize;
        hash = 31 * hash + (this.annotations ? 1 : 0);
        return hash;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Compares exact classes rather than using instanceof, so an instance of any subclass
        // never equals a CompactOptions.
        if (other != null && other.getClass() == CompactOptions.class) {
            CompactOptions options = (CompactOptions)other;
            return this.contextLines == options.contextLines && this.minSize == options.minSize && this.annotations == options.annotations;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "compactContext=" + this.contextLines + ";compactMinSize=" + this.minSize + ";compactAnnotations=" + this.annotations;
    }

    public int getContextLines() {
        return this.contextLines;
    }

    public int getMinSize() {
        return this.minSize;
    }

    public boolean isAnnotations() {
        return this.annotations;
    }
}
