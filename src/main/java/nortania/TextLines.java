package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TextLines {
    final LineStore lines;
    final boolean strict;
    private final boolean sorted;
    private final boolean merged;
    final Encoding lineFormat;

    public TextLines(List lineList, boolean strict, boolean sorted, boolean merged, @NotNull Encoding lineFormat) {
        super();
        this.merged = merged;
        this.lineFormat = lineFormat;
        // make sure the text always ends with an (empty) unterminated line
        if (lineList.isEmpty() || Encoding.endsWithLineBreak((String)lineList.getLast())) {
            lineList = new ArrayList(lineList);
            lineList.add("");
        }

        this.lines = LineStore.of(lineList);
        this.strict = strict;
        this.sorted = sorted;
    }

    @NotNull
    public LineStore getLines() {
        LineStore lines = this.lines;
        return lines;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public boolean isSorted() {
        return this.sorted;
    }

    public boolean isMerged() {
        return this.merged;
    }

    public boolean isPlain() {
        return !this.strict && !this.sorted && !this.merged;
    }
}
