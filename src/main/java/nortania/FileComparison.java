/*
 * Holds one comparison result: the contents, a line map for each side, the combined aligned view,
 * per-side diff lists, optional highlighters, and visibility and resolver state. It also records
 * labelled fragments across all three views. addFragment resolves a line on one side to a span on
 * that side, then marks the matching combined row and the matching row on the opposite side.
 * addFragmentOn starts from a combined line and marks both sides. The shared LineIndexer
 * translates between views, and each view's own SpanFactory records the result.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileComparison implements SyncPanel {
    final FileContents contents;
    final Selection options;
    @NotNull
    private final ComparisonConfig config;
    final LineIndexer lines;
    @NotNull
    final Settings metadata;
    final int version;
    private final boolean strict;
    private final boolean lenient;
    @Nullable
    private final String eol;
    @Nullable
    private final String mode;
    @Nullable
    private final String note;
    @NotNull
    final SideLines2 leftSide;
    @NotNull
    final SideLines2 rightSide;
    @NotNull
    private final List leftItems;
    @NotNull
    private final List rightItems;
    @NotNull
    final AlignedLines combined;
    @Nullable
    final Highlighter leftHighlight;
    @Nullable
    final Highlighter rightHighlight;
    @NotNull
    final LineVisibility diffState;
    @NotNull
    final Resolver resolver;

    FileComparison(@NotNull FileContents contents, @NotNull Selection options, @NotNull ComparisonConfig config, @NotNull LineIndexer lines, @NotNull Settings metadata, int version, boolean strict, boolean lenient, boolean unusedFlag, @Nullable String eol, @Nullable String mode, @Nullable String note, @NotNull List leftItems, @NotNull List rightItems, @NotNull SideLines2 leftSide, @NotNull SideLines2 rightSide, @NotNull AlignedLines combined, @Nullable Highlighter leftHighlight, @Nullable Highlighter rightHighlight, @NotNull LineVisibility diffState, @NotNull Resolver resolver) {
        super();
        this.contents = contents;
        this.options = options;
        this.config = config;
        this.lines = lines;
        this.metadata = metadata;
        this.version = version;
        this.strict = strict;
        this.lenient = lenient;
        this.eol = eol;
        this.mode = mode;
        this.note = note;
        this.leftSide = leftSide;
        this.rightSide = rightSide;
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        this.combined = combined;
        // Each highlighter is stored bound to this comparison, and a null highlighter stays null.
        this.leftHighlight = leftHighlight != null ? leftHighlight.bind(this) : null;
        this.rightHighlight = rightHighlight != null ? rightHighlight.bind(this) : null;
        this.diffState = diffState;
        this.resolver = resolver;
    }

    @Override
    public String toString() {
        return this.contents + " (version=" + this.version + ")";
    }

    @NotNull
    public SideLines2 getSide(@NotNull DiffSide side) {
        SideLines2 sideLines = side.isLeft() ? this.leftSide : this.rightSide;
        return sideLines;
    }

    @NotNull
    public AlignedLines getCombined() {
        AlignedLines combined = this.combined;
        return combined;
    }

    @Override
    @NotNull
    public List getDiffs(boolean left) {
        List items = left ? this.leftItems : this.rightItems;
        return items;
    }

    /**
     * Writes only the parts that are set, with a comma only between present parts, and writes
     * nothing when all three are null; for example eol null, mode "m", note "n" appends " (Mode:
     * m, n)".
     */
    @Override
    public void appendTo(StringBuilder builder) {
        if (this.eol != null || this.mode != null || this.note != null) {
            builder.append(" (");
            if (this.eol != null) {
                builder.append("EOL: ");
                builder.append(this.eol);
            }

            if (this.mode != null) {
                if (this.eol != null) {
                    builder.append(", ");
                }

                builder.append("Mode: ");
                builder.append(this.mode);
            }

            if (this.note != null) {
                if (this.eol != null || this.mode != null) {
                    builder.append(", ");
                }

                builder.append(this.note);
            }

            builder.append(")");
        }

    }

    @Override
    public void addFragment(@NotNull DiffSide side, Label2 label, int line, boolean absolute) {
        SideLines2 sideLines = side.isLeft() ? this.leftSide : this.rightSide;
        // A relative line must lie in [0, getLineCount()) and an absolute one in [0,
        // posToCompactIndex.length); anything outside its range throws with all four values in the
        // message.
        if ((absolute || line < 0 || line >= sideLines.getLineCount()) && (!absolute || line < 0 || line >= sideLines.posToCompactIndex.length)) {
            throw new DiffException2("out-of-bounds.2;isLeft=" + side + ";line=" + line + ";isAbsolute=" + absolute + ";lineCount=" + sideLines.getLineCount() + ";posToCompactIndex.length=" + sideLines.posToCompactIndex.length);
        } else {
            Span span = this.computePosition(label, line, absolute, sideLines.posToCompactIndex, sideLines.compactIndexToLine, sideLines.spanFactory);
            this.markCombined(label, span, side);
            this.markOther(label, span, side);
        }
    }

    @Override
    public void addFragmentOn(Label2 label, int line, boolean absolute) {
        // Applies the same relative and absolute bounds as addFragment, but against the combined
        // view, whose rightMap plays the role of posToCompactIndex and whose leftMap plays
        // compactIndexToLine.
        Check.check(!absolute && line >= 0 && line < this.combined.getLineCount() || absolute && line >= 0 && line < this.combined.rightMap.length);
        Span span = this.computePosition(label, line, absolute, this.combined.rightMap, this.combined.leftMap, this.combined.spanFactory);
        this.markSide(label, span, DiffSide.LEFT);
        this.markSide(label, span, DiffSide.RIGHT);
    }

    @Override
    @Nullable
    public Highlight2 getSideInfo(@NotNull DiffSide side) {
        return side.isLeft() ? this.leftHighlight : this.rightHighlight;
    }

    /**
     * True when either the strict or the lenient constructor flag was set.
     */
    @Override
    public boolean isEmpty() {
        return this.strict || this.lenient;
    }

    @Override
    public boolean isModified() {
        // Reports the contents' textual flag.
        return this.contents.textual;
    }

    public FileContents getContents() {
        return this.contents;
    }

    private Span computePosition(Label2 label, int line, boolean absolute, int[] posToCompactIndex, int[] compactIndexToLine, SpanFactory spanFactory) {
        int index = absolute ? posToCompactIndex[line] : line;
        int skipped = 0;
        int resolvedLine = 0;

        // walk back to the nearest compact row that has a line, counting the rows passed
        for(int current = line; current >= 0; --current) {
            // In absolute mode this is the already bounds-checked line, so the loop ends on its
            // first pass; if every row down to 0 is -1, resolvedLine stays -1 and the check below
            // fails.
            resolvedLine = absolute ? line : compactIndexToLine[current];
            if (resolvedLine >= 0) {
                break;
            }

            ++skipped;
        }

        Check.check(resolvedLine >= 0);
        return spanFactory.add(label, index, resolvedLine, skipped);
    }

    /**
     * Maps the span's side line to a combined line through the indexer, then takes its compact row
     * from rightMap.
     */
    private void markCombined(Label2 label, Span span, @NotNull DiffSide side) {
        int index = this.lines.indexOf(span.line, side);
        Check.check(index >= 0);
        int position = this.lines.combinedLineOf(index, true);
        Check.check(position >= 0);
        int compactIndex = this.combined.rightMap[position];
        int remaining = span.offset;
        int moved = 0;

        // Advances over at most span.offset following rows whose leftMap entry is -1, never past
        // the last index; with rightMap[position]=5, offset 2, leftMap[6]=-1 and leftMap[7]=3, it
        // stops at row 6.
        while(compactIndex < this.combined.leftMap.length - 1 && remaining > 0 && this.combined.leftMap[compactIndex + 1] == -1) {
            ++compactIndex;
            --remaining;
            ++moved;
        }

        // The full span offset is recorded here, not the count of rows advanced.
        this.combined.spanFactory.add(label, compactIndex, position, span.offset);
    }

    /**
     * Starts from a combined line, so the index comes from indexOfCombinedLine.
     */
    private void markSide(Label2 label, Span span, @NotNull DiffSide side) {
        int index = this.lines.indexOfCombinedLine(span.line);
        this.markLine(label, span, index, side);
    }

    /**
     * Resolves the index on the fragment's own side, then marks the opposite side.
     */
    private void markOther(Label2 label, Span span, @NotNull DiffSide side) {
        int index = this.lines.indexOf(span.line, side);
        this.markLine(label, span, index, side.opposite());
    }

    /**
     * Converts the index to a line on the target side in that side's direction, then finds its
     * compact row.
     */
    private void markLine(Label2 label, Span span, int index, @NotNull DiffSide side) {
        Check.check(index >= 0);
        SideLines2 sideLines = side.isLeft() ? this.leftSide : this.rightSide;
        int position = this.lines.lineOf(index, side, side.direction());
        Check.check(position >= 0);
        int compactIndex = sideLines.posToCompactIndex[position];
        int remaining = span.offset;
        int moved = 0;

        // Steps over rows whose compactIndexToLine entry is -1, limited by the span offset and the
        // array end.
        while(compactIndex < sideLines.compactIndexToLine.length - 1 && remaining > 0 && sideLines.compactIndexToLine[compactIndex + 1] == -1) {
            ++compactIndex;
            --remaining;
            ++moved;
        }

        // Records the number of rows actually advanced; with offset 3 but only one -1 row
        // following, that is 1.
        sideLines.spanFactory.add(label, compactIndex, position, moved);
    }

    @Override
    @NotNull
    public CombinedView getModel() {
        return this.getCombined();
    }

    @Override
    @NotNull
    public SideLines getLines(@NotNull DiffSide side) {
        return this.getSide(side);
    }
}
