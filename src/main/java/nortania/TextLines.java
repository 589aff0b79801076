/*
 * Immutable line sequence for one side, kept in a LineStore together with an encoding and three
 * flags. The constructor's strict, sorted and merged arguments are exposed as isBinary, isSkipped
 * and isFailed. hasText is true only when all three flags are false.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TextLines {
    final LineStore lines;
    final boolean binary;
    private final boolean sorted;
    private final boolean merged;
    final Encoding encoding;

    public TextLines(List lineList, boolean strict, boolean sorted, boolean merged, @NotNull Encoding lineFormat) {
        super();
        this.merged = merged;
        this.encoding = lineFormat;
        // make sure the text always ends with an (empty) unterminated line
        if (lineList.isEmpty() || Encoding.endsWithLineBreak((String)lineList.getLast())) {
            // Adds to a copy, so the caller's list is never changed.
            lineList = new ArrayList(lineList);
            lineList.add("");
        }

        this.lines = LineStore.of(lineList);
        this.binary = strict;
        this.sorted = sorted;
    }

    @NotNull
    public LineStore getLineStore() {
        LineStore lines = this.lines;
        return lines;
    }

    public boolean isBinary() {
        return this.binary;
    }

    public boolean isSkipped() {
        return this.sorted;
    }

    public boolean isFailed() {
        return this.merged;
    }

    public boolean hasText() {
        return !this.binary && !this.sorted && !this.merged;
    }
}
