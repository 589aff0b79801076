/*
 * Holds the combined line view of two compared sides, built on AbstractLineMap. It adds two
 * integer maps (leftMap, rightMap), read-only views of the left and right pair lists, and a
 * SpanFactory that turns labels into line indexes. mapLeft and mapRight hand off to the base
 * class's leftLineAt and rightLineAt. alignmentAt classifies a line from those same two lookups,
 * and findRange scans the right pairs for the range holding a line.
 */
package nortania;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlignedLines extends AbstractLineMap implements CombinedView {
    final int[] leftMap;
    final int[] rightMap;
    @NotNull
    private final List leftPairs;
    @NotNull
    private final List rightPairs;
    @NotNull
    final SpanFactory spanFactory;

    AlignedLines(ContentType[] types, int[] positions, int[] leftMap, int[] rightMap, String[] texts, Object[] values, @NotNull List leftPairs, @NotNull List rightPairs, @NotNull SpanFactory spanFactory, LineIndexer lineIndexer) {
        super(types, positions, texts, values, lineIndexer, false);
        this.leftMap = leftMap;
        this.rightMap = rightMap;
        this.leftPairs = Collections.unmodifiableList(leftPairs);
        this.rightPairs = Collections.unmodifiableList(rightPairs);
        this.spanFactory = spanFactory;
    }

    @Override
    public int mapLeft(int line) {
        return this.leftLineAt(line);
    }

    @Override
    public int mapRight(int line) {
        return this.rightLineAt(line);
    }

    /**
     * With no left pairs every line counts as both. Otherwise a line with only a left match is
     * left, only a right match is right, and one with both or neither is both; for example left=4,
     * right=-1 gives left, and left=-1, right=-1 gives both.
     */
    @Override
    public SideChoice alignmentAt(int line) {
        int left = this.leftLineAt(line);
        int right = this.rightLineAt(line);
        if (this.leftPairs.isEmpty()) {
            return SideChoice.both;
        } else if (left >= 0) {
            return right >= 0 ? SideChoice.both : SideChoice.left;
        } else {
            return right >= 0 ? SideChoice.right : SideChoice.both;
        }
    }

    /**
     * Gives -1 when the factory holds no span for the label.
     */
    @Override
    public int getLineIndex(Label2 label) {
        Span span = this.spanFactory.get(label);
        return span != null ? span.index : -1;
    }

    @Override
    @NotNull
    public List getRightPairs() {
        List rightPairs = this.rightPairs;
        return rightPairs;
    }

    /**
     * Linear scan with inclusive bounds that returns the first right pair containing the line, so
     * with overlapping ranges the earliest in list order wins; gives null for an empty list or
     * when no range matches.
     */
    @Override
    @Nullable
    public LineRange findRange(int line) {
        Iterator iterator = this.rightPairs.iterator();

        LineRange range;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            range = (LineRange)iterator.next();
        } while(line < range.getStart() || line > range.getEnd());

        return range;
    }
}
