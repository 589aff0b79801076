/*
 * Joins a LineLabels source's lines into one text and maps flat styled ranges onto per-line spans.
 * When counting code points, offsets count code points, and lines holding surrogate pairs are kept
 * so columns can be turned back into char indices. Each addStyle call splits its range across the
 * lines it covers. The spans can then be read as arrays, as byte style ids, or as annotations per
 * char. Ranges must arrive in increasing order. A gap between ranges is filled as INVALID and
 * makes every later range INVALID too.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Accumulates styles onto a text block
 */
final class StyledTextBuilder implements StyleSink {

    private final LineLabels source;
    /**
     * One list per line, created when the first span lands there. Within a list, spans are
     * ascending and do not overlap.
     */
    private final List<StyleSpan>[] spansPerLine;
    private final String[] nonBmpLines; // For lines containing non-BMP chars
    /**
     * Offsets are in code points or chars, following countCodePoints. Consecutive equal entries
     * mark empty lines.
     */
    private final int[] lineStarts; // Prefix sum of counts
    /**
     * Lines are concatenated with no separator, so offsets run straight from one line into the
     * next.
     */
    private final String text;

    private int lastEnd;
    /**
     * Once set, it stays set, so every later range is styled INVALID.
     */
    private boolean hasGap;

    public StyledTextBuilder(@NotNull LineLabels source, boolean countCodePoints) {
        this.source = source;
        int lineCount = source.getCount();

        StringBuilder sb = new StringBuilder();
        this.spansPerLine = new List[lineCount];

        this.nonBmpLines = new String[lineCount];

        this.lineStarts = new int[lineCount];
        int position = 0;
        for(int i = 0; i < lineCount; i++) {
            String line = source.getLabel(i);
            int len = line.length();
            sb.append(line);
            lineStarts[i] = position;

            if(countCodePoints) {
                int codePointCount = line.codePointCount(0, len);
                position += codePointCount;
                if(codePointCount != len) {
                    // Surrogate pairs make the code point count smaller than the char length,
                    // never larger.
                    Check.isTrue(len > codePointCount);
                    nonBmpLines[i] = line;
                }
            } else {
                position += len;
            }
        }

        text = sb.toString();
    }

    @Override
    public void addStyle(int startIndex, int endIndex,
                         TokenStyle style) {

        // Example: after (0,4) comes (7,9). lastEnd is 5, so (5,6) is added as INVALID first and
        // hasGap is set. The (7,9) range then becomes INVALID as well.
        if(lastEnd < startIndex) {
            addStyle(lastEnd, startIndex - 1, TokenStyle.INVALID);
            hasGap = true;
        }
        lastEnd = endIndex + 1;

        if(hasGap)
            style = TokenStyle.INVALID;

        int startLine = lineForOffset(startIndex);
        int startLineColumn = columnFor(startIndex, startLine);

        int endLine = lineForOffset(endIndex);
        // endIndex + 1 gives the exclusive column on endIndex's own line. When the range reaches
        // the line's last character, this column equals the line length instead of landing on the
        // next line.
        int endLineColumn = columnFor(endIndex + 1, endLine);

        String line1 = source.getLabel(startLine);
        if(startLine == endLine) {
            Check.isTrue(endLineColumn <= line1.length());
            addSpan(startLine, startLineColumn, endLineColumn, style);
        } else {
            addSpan(startLine, startLineColumn, line1.length(), style);
            // Lines strictly between the first and last line are covered in full. Afterwards
            // startLine equals endLine for the final partial span.
            while(++startLine != endLine) {
                String lineMid = source.getLabel(startLine);
                addSpan(startLine, 0, lineMid.length(), style);
            }
            addSpan(startLine, 0, endLineColumn, style);
        }
    }

    /**
     * Lines that got no span come back as empty arrays, never null.
     */
    public StyleSpan[][] toSpanArrays() {
        StyleSpan[][] styles = new StyleSpan[spansPerLine.length][];
        for (int lineIndex = 0; lineIndex < spansPerLine.length; lineIndex++) {
            List<StyleSpan> line = spansPerLine[lineIndex];
            styles[lineIndex] = line != null
                    ? line.toArray(new StyleSpan[0])
                    : new StyleSpan[0];
        }
        return styles;
    }

    // Positions not covered by a span default to WHITESPACE
    public byte[][] getByteMap() {
        // Span columns are char indices, so each array has one byte per char of its line.
        byte[][] styles = new byte[spansPerLine.length][];
        for (int i = 0; i < spansPerLine.length; i++) {
            String line = source.getLabel(i);
            byte[] bytes = new byte[line.length()];
            Arrays.fill(bytes, TokenStyle.WHITESPACE.annotation.getId()); // Default to "whitespace"
            List<StyleSpan> spans = spansPerLine[i];
            if(spans != null) {
                for (StyleSpan span : spans) {
                    Arrays.fill(bytes, span.getStart(), span.getEnd(),
                            span.getStyle().annotation.getId());
                }
            }
            styles[i] = bytes;
        }
        return styles;
    }

    public Annotation[][] getStyleMap() {
        Annotation[][] styles = new Annotation[spansPerLine.length][];
        for (int i = 0; i < spansPerLine.length; i++) {
            String line = source.getLabel(i);
            Annotation[] array = new Annotation[line.length()];
            Arrays.fill(array, TokenStyle.WHITESPACE.annotation); // Default to "whitespace"
            List<StyleSpan> spans = spansPerLine[i];
            if(spans != null) {
                for (StyleSpan span : spans) {
                    Annotation anno = span.getStyle().annotation;
                    Arrays.fill(array, span.getStart(), span.getEnd(), anno);
                }
            }
            styles[i] = array;
        }
        return styles;
    }

    String getText() {
        return text;
    }

    /**
     * Only the spans are dropped. The ordering state lastEnd and hasGap keeps its values.
     */
    public void clearSpans() {
        Arrays.fill(spansPerLine, null);
    }

    private void addSpan(int line,
                         int startInclusive,
                         int endExclusive,
                         TokenStyle style) {
        List<StyleSpan> list = spansPerLine[line];
        if(list == null) {
            list = new ArrayList<>();
            spansPerLine[line] = list;
        } else {
            // Enforces ascending, non-overlapping spans per line. The per-line ordering that
            // addStyle relies on is checked here.
            Check.isTrue(startInclusive >= list.getLast().getEnd());
        }
        list.add(new StyleSpan(startInclusive, endExclusive, style));
    }

    private int lineForOffset(int offset) {
        int start = 0;
        int end = lineStarts.length;

        while (start < end) {
            int mid = (start + end) / 2;
            if (mid == start)
                break;

            if (lineStarts[mid] > offset)
                end = mid;
            else
                start = mid;
        }
        return start;
    }

    private int columnFor(int offset, int line) {
        int col = offset - lineStarts[line];
        String nonBmp = nonBmpLines[line];
        // nonBmpLines != null iff char offset != code point offset
        if(nonBmp == null) {
            return col;
        }
        // Turns a code point column into a char index. Example: if the line begins with a
        // surrogate pair, code point column 1 becomes char index 2.
        return nonBmp.offsetByCodePoints(0, col);
    }

}
