/*
 * Paints decoration over a LineSpacingStyledText and computes its per-character style runs.
 * install wires both: a Paint listener calls paintLines unless painting is suppressed, and a line
 * style listener calls styleLine with the current char color source. paintLines walks the damaged
 * lines, draws point highlights, picks a whole-line background, draws top and bottom borders,
 * redraws the text through TextPainter according to the paint mode and adds arrows for highlights
 * lying past the left or right edge. styleLine turns per-character colors and highlight
 * backgrounds into StyleRange runs. All colors come from the LineColorSource.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StyledTextPainter {
    /**
     * The symbol strings are read once at class load, so later changes to those properties do not
     * reach these fields; drawEofProp is queried again for each painted line.
     */
    private static final com.miratra.q.core.prop.BooleanProperty drawEofProp = new DrawEofProp();
    private static final String lfSymbol = new LfSymbolProp().getString();
    private static final String crSymbol = new CrSymbolProp().getString();
    static final String tabSymbol = new TabSymbolProp().getValue();
    static final String spaceSymbol = new SpaceSymbolProp().getValue();

    private final LineSpacingStyledText textWidget;
    private final LineColorSource colorSource;
    private final ThemeSettings palette;

    /**
     * Each call registers another Paint listener and another line style listener on the text
     * widget.
     */
    public static void install(@NotNull final ScrollEvent scrollEvent, @NotNull final ThemeSettings palette) {
        final ColorProvider colorProvider = scrollEvent.getColorProvider();

        final LineColorSource colorSource = new PaintColorsAdapter(colorProvider, scrollEvent);
        final StyledTextPainter paintWidget = new StyledTextPainter(scrollEvent.getTextWidget(), colorSource, palette);

        // The paint mode is read on every paint event, so a change takes effect on the next
        // repaint.
        scrollEvent.getTextWidget().addListener(SWT.Paint, e -> {
            if (scrollEvent.isPaintingSuppressed()) {
                return;
            }
            paintWidget.paintLines(e, scrollEvent.getPaintMode());
        });
        scrollEvent.getTextWidget().addLineStyleListener(e -> paintWidget.styleLine(e, scrollEvent.getCharColorSource()));
    }

    public StyledTextPainter(
        @NotNull final LineSpacingStyledText textWidget,
        @NotNull final LineColorSource colorSource,
        @NotNull final ThemeSettings palette
    ) {
        this.textWidget = textWidget;
        this.colorSource = colorSource;
        this.palette = palette;
    }

    /**
     * Mode 0 draws no text, mode 2 draws dimmed text with the selection and highlights in full
     * color, and any other mode redraws whole lines in the text color.
     */
    public void paintLines(final Event event, final int mode) {
        final Font font = textWidget.getFont();
        if (font.isDisposed()) {
            return;
        }

        final GC gc = event.gc;
        gc.setFont(font);
        // The average character width sets the tolerance for deciding that a highlight lies past
        // an edge.
        final int charWidth = (int) gc.getFontMetrics().getAverageCharacterWidth();

        // Get the selection.
        final Point selection = textWidget.getSelection();
        final int selectionStart = selection.x;
        final int selectionEnd = selection.y;

        // Draw lines.
        final int firstLine = textWidget.getLineIndex(event.y);
        // Both end lines of the damaged area are included in the loop.
        final int lastLine = textWidget.getLineIndex(event.y + event.height);
        final Rectangle clientArea = textWidget.getClientArea();
        final int paintLeft = clientArea.x + textWidget.getLeftMargin(); // x of the first pixel of text
        final int paintRight = clientArea.x + clientArea.width;

        final int caretOffset = textWidget.getCaretOffset();
        final int caretLine = textWidget.getLineAtOffset(caretOffset);

        for (int i = firstLine; i <= lastLine; i++) {
            final int lineOffset = textWidget.getOffsetAtLine(i); // character offset of the line start
            final int lineY = textWidget.getLinePixel(i); // device y at the top of the line
            final Point lineStartLocation = textWidget.getLocationAtOffset(lineOffset);
            final String lineText = textWidget.getLine(i);
            final int lineLength = lineText.length();

            final Point lineEndLocation = textWidget.getLocationAtOffset(lineOffset + lineLength);
            // Clamps the line's visible span: it starts at the paint left edge or the line end,
            // whichever is further left, and ends at the right edge or the line end. TextPainter
            // uses these offsets to skip characters outside the view.
            final int lineStartOffset = textWidget.getOffsetAtPoint(new Point(Math.min(paintLeft, lineEndLocation.x), lineStartLocation.y));
            final int lineEndOffset = textWidget.getOffsetAtPoint(new Point(Math.min(paintRight, lineEndLocation.x), lineStartLocation.y));
            // A negative offset stops painting of this line and of all later lines in the event.
            if (lineStartOffset < 0 || lineEndOffset < 0) {
                return;
            }

            // Line height plus extra line spacing minus one; this is the height used for point
            // bars and arrows.
            final int height = textWidget.getLineHeight(i) + textWidget.getLineSpacingAt(i) - 1;

            gc.setForeground(textWidget.getForeground());

            LineHighlight outsideLeftHighlight = null;
            LineHighlight outsideRightHighlight = null;
            // The widget's own line background wins; otherwise the source's background for the
            // editable state is used, and a fullLine highlight below can still replace it.
            Color wholeLineBackground = textWidget.getLineBackground(i);
            if (wholeLineBackground == null) {
                wholeLineBackground = colorSource.getBackground(textWidget.getEditable());
            }
            boolean useSpecialBackgroundForLine = false;

            final List<LineHighlight> highlights = colorSource.getHighlights(i);
            for (final LineHighlight highlight : highlights) {
                final int localHighlightStart = lineOffset + highlight.start;
                final Point highlightStartLocation = locationAt(localHighlightStart);
                final Point highlightEndLocation = locationAt(lineOffset + highlight.end);

                // A highlight starting outside the document ends the whole paint event.
                if (highlightStartLocation == null) {
                    return;
                }

                // A highlight counts as outside the selection unless its start is after
                // selectionStart and at or before selectionEnd. E.g. with selection 10..20, start
                // 10 is outside and start 15 is inside.
                final boolean outsideSelection = !(localHighlightStart > selectionStart && selectionEnd >= localHighlightStart);

                // Empty highlights, or highlights whose ends fall at the same point, become a
                // 2-pixel bar centred on the position unless the selection covers them.
                if ((highlight.start == highlight.end || highlightStartLocation.equals(highlightEndLocation)) && outsideSelection) { // zero-width text (U+200B) is marked as a point
                    gc.setBackground(highlight.background);
                    gc.fillRectangle(highlightStartLocation.x - 1, highlightStartLocation.y, 2, height);
                }

                if (highlightEndLocation != null) {
                    // Left arrow: the highlight starts left of the text area and ends no more than
                    // about one character past its edge; a later match overwrites an earlier one.
                    if (highlightStartLocation.x < paintLeft && highlightEndLocation.x <= paintLeft + charWidth) {
                        outsideLeftHighlight = highlight;
                    }

                    // Right arrow: the first highlight starting within one character of the right
                    // edge that continues onto a later visual row or past the edge.
                    if (highlightStartLocation.x >= paintRight - charWidth && outsideRightHighlight == null
                        && (highlightEndLocation.y > highlightStartLocation.y || highlightEndLocation.x > paintRight)
                    ) {
                        outsideRightHighlight = highlight;
                    }
                }

                // Highlights whose end is not on a lower row than their start stop here, so only
                // highlights that wrap, or whose end location is unknown, reach the background
                // logic.
                if (highlightEndLocation != null && highlightStartLocation.y >= highlightEndLocation.y) {
                    continue;
                }

                // A fullLine highlight replaces the whole-line background and marks the line as
                // special for the line-ending lookup.
                if (highlight.fullLine) {
                    wholeLineBackground = highlight.background;
                    useSpecialBackgroundForLine = true;
                } else if (highlight.start == lineLength) {
                    gc.setBackground(highlight.background);
                    gc.fillRectangle(highlightStartLocation.x - 1, highlightStartLocation.y, 2, height);
                }
            }

            // Clipping is saved and restored around the border drawing, so any change made there
            // does not carry into the text painting.
            final Rectangle cLip = gc.getClipping();
            try {
                final boolean isCaretLine = i == caretLine;
                final Color topBorder = colorSource.getTopBorderColor(i, isCaretLine);
                if (topBorder != null) {
                    Borders.drawTopBorder(paintLeft, lineY, clientArea.width, topBorder, gc);
                }

                final Color bottomBorder = colorSource.getBottomBorderColor(i, isCaretLine);
                if (bottomBorder != null) {
                    // The bottom border sits on the last pixel row before the next line's top.
                    Borders.drawBottomBorder(paintLeft, textWidget.getLinePixel(i + 1) - 1, clientArea.width, bottomBorder, gc);
                }
            } finally {
                gc.setClipping(cLip);
            }

            // paintLineText draws on this background.
            gc.setBackground(wholeLineBackground);

            paintLineText(mode, lineText, i, lineOffset, lineY,
                useSpecialBackgroundForLine, highlights, gc, lineStartOffset, lineEndOffset, selectionStart, selectionEnd);

            // Arrows are drawn after the text so they cover it.
            if (outsideLeftHighlight != null) {
                drawDirectionArrow(gc, paintLeft, paintRight, lineY, height, outsideLeftHighlight.markerColor, true, event.display);
            }

            if (outsideRightHighlight != null) {
                drawDirectionArrow(gc, paintLeft, paintRight, lineY, height, outsideRightHighlight.markerColor, false, event.display);
            }
        }
    }

    /**
     * Gives each character its own StyleRange slot, then merges neighbouring slots that share an
     * instance into runs. A per-line foreground from colorSource overrides the char color source
     * entirely.
     */
    public void styleLine(final LineStyleEvent event, @Nullable final CharColorSource lineSpanSource) {
        final int lineIndex = textWidget.getLineAtOffset(event.lineOffset);
        // event.lineOffset must be the start of a line, since lineIndex is derived from it.
        Check.isTrue(event.lineOffset == textWidget.getOffsetAtLine(lineIndex));
        final int length = event.lineText.length();
        final StyleRange[] ranges = new StyleRange[length];

        final Color specialColor = colorSource.getLineForeground(lineIndex);
        if (specialColor != null) {
            // One shared instance fills every slot, so the merge gives a single run for the line
            // unless highlights split it.
            Arrays.fill(ranges, new StyleRange(-1, -1, specialColor, null));
        } else {
            if (lineSpanSource != null) {
                // The returned array is indexed for every character, so it needs at least
                // ranges.length entries; null means the line has no per-char colors.
                final Color[] lineSpanColors = lineSpanSource.getColors(lineIndex, ranges.length, palette);
                if (lineSpanColors != null) {
                    for (int i = 0; i < ranges.length; i++) {
                        setRange(ranges, i, lineSpanColors[i], null);
                    }
                }
            }
        }

        // Highlight backgrounds are laid over each character while keeping its foreground; end is
        // clamped to the line length, but start is used as given.
        for (final LineHighlight ht : (List<LineHighlight>) colorSource.getHighlights(lineIndex)) {
            for (int i = ht.start; i < Math.min(ht.end, length); i++) {
                final StyleRange oldStyleRange = ranges[i];
                final Color foreground = oldStyleRange != null ? oldStyleRange.foreground : null;
                setRange(ranges, i, foreground, ht.background);
            }
        }

        // Merge styles. Equal neighbouring StyleRanges share one instance,
        // so counting instance changes gives the number of style runs.
        int styleCount = 0;
        StyleRange lastStyleRange = null;
        for (final StyleRange newStyleRange : ranges) {
            if (newStyleRange == null) {
                continue;
            }
            if (newStyleRange != lastStyleRange) {
                styleCount++;
            }

            lastStyleRange = newStyleRange;
        }

        // ranges holds offset and length pairs: entry 2k is the absolute start of run k and entry
        // 2k + 1 is its length.
        event.ranges = new int[styleCount * 2];
        event.styles = new StyleRange[styleCount];
        int styleIndex = 0;
        StyleRange lastStyle = null;
        // Runs to ranges.length inclusive, where the null sentinel closes a run that reaches the
        // line end.
        for (int i = 0; i <= ranges.length; i++) {
            final StyleRange styleRange = i == ranges.length ? null : ranges[i];
            if (styleRange != lastStyle) {
                if (lastStyle != null) {
                    // Length is end - start + 1 with end = lineOffset + i - 1; e.g. lineOffset 100
                    // and a run over chars 2..4 gives start 102, and at i = 5 the length is 104 -
                    // 102 + 1 = 3.
                    event.ranges[styleIndex * 2 - 1] = event.lineOffset + i - 1 - event.ranges[styleIndex * 2 - 2] + 1;
                    lastStyle = null;
                }
                if (styleRange != null) {
                    event.ranges[styleIndex * 2] = event.lineOffset + i;
                    event.styles[styleIndex] = lastStyle = styleRange;
                    styleIndex++;
                }
            }
        }
    }

    private @Nullable
    Point locationAt(final int offset) {
        // Offsets outside 0..charCount give null instead of being passed to getLocationAtOffset;
        // charCount itself, just past the last character, is allowed.
        if (offset < 0 || offset > textWidget.getCharCount()) {
            return null;
        }
        return textWidget.getLocationAtOffset(offset);
    }

    /**
     * Draws a box one average character wide at the left or right edge, filled with the marker
     * color and outlined in black, with a triangle pointing toward the highlight that lies past
     * that edge.
     */
    private void drawDirectionArrow(
        final GC gc,
        final int x1,
        final int x2,
        final int y1,
        final int height,
        final Color backgroundColor,
        final boolean left,
        final Display display
    ) {
        gc.setBackground(backgroundColor);
        gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        final int charWidth = (int) gc.getFontMetrics().getAverageCharacterWidth();
        // The fill is one pixel larger than the outline because drawRectangle covers width + 1 by
        // height + 1 pixels.
        gc.fillRectangle(left ? x1 : x2 - charWidth - 1, y1, charWidth + 1, height + 1);
        gc.drawRectangle(left ? x1 : x2 - charWidth - 1, y1, charWidth, height);

        // The triangle is 0.8 characters wide and 0.6 line heights tall, with its tip at header.
        // E.g. charWidth 10, height 20 gives arrowWidth 4 and arrowHeight 6; on the left, the tip
        // is at x1 + 1 and the base at x1 + 9.
        final int arrowWidth = (int) (charWidth * .4d);
        final int arrowHeight = (int) (height * .3d);
        final int arrowX = left ? (x1 + charWidth / 2) : (x2 - charWidth / 2);
        final int arrowY = y1 + height / 2;

        final int header = arrowX + (left ? -arrowWidth : arrowWidth);
        final int trailer = arrowX + (left ? arrowWidth : -arrowWidth);
        final int hiY = arrowY - arrowHeight;
        final int loY = arrowY + arrowHeight;

        final int[] points = {trailer, hiY, header, arrowY, trailer, loY};

        gc.setBackground(textWidget.getForeground());
        gc.fillPolygon(points);
    }

    private void paintLineText(
        final int mode,
        final String lineText,
        final int i,
        final int lineOffset,
        final int lineY,
        final boolean useSpecialBackgroundForLine,
        final List highlights,
        final GC gc,
        final int lineStartOffset,
        final int lineEndOffset,
        final int selectionStart,
        final int selectionEnd
    ) {
        // Mode 0 leaves the text as the widget drew it.
        if (mode == 0) {
            return;
        }

        final List<TextRange> selectionRange;
        // Mode 2 draws in full color the line-relative selection, merged with the highlight ranges
        // when the source enables them; other modes use one unbounded range, so the whole line is
        // drawn.
        if (mode == 2) {
            // selection offsets relative to the line start
            final TextRange selection = new TextRange(selectionStart - lineOffset, selectionEnd - lineOffset);
            if (colorSource.useHighlightRanges()) {
                selectionRange = TextRange.combine(toRanges(highlights), selection);
            } else {
                selectionRange = List.of(selection);
            }
        } else {
            selectionRange = List.of(new TextRange(0, Integer.MAX_VALUE));
        }

        // The line-ending text is looked up only while drawEofProp is true; null skips the symbol.
        drawTextRun(
            lineOffset,
            lineText,
            drawEofProp.getValue() ? colorSource.getLineEnding(textWidget, i, useSpecialBackgroundForLine) : null,
            lineY,
            mode == 2,
            selectionRange,
            gc,
            lineStartOffset,
            lineEndOffset);
    }

    private @NotNull
    List toRanges(final List highlights) {
        // Keeps only highlights with start < end; empty ones are shown as point bars by paintLines
        // instead.
        final List<TextRange> spans = new ArrayList<>(highlights.size());
        for (final Object obj : highlights) {
            final LineHighlight highlight = (LineHighlight) obj;
            if (highlight.start < highlight.end) {
                spans.add(new TextRange(highlight.start, highlight.end));
            }
        }
        return spans;
    }

    private void drawTextRun(
        final int lineOffset,
        final String lineText,
        @Nullable final String eofText,
        final int lineY,
        final boolean selectionMode,
        final List selectionRange,
        final GC gc,
        final int lineStartOffset,
        final int lineEndOffset
    ) {
        final TextPainter textPainter = new TextPainter(gc, textWidget, lineStartOffset, lineEndOffset);

        final int charCount = lineText.length();
        // In selection mode the whole line is drawn dimmed first, then the ranges are redrawn in
        // the text color up to the pivot returned by drawText; otherwise the ranges are drawn up
        // to charCount.
        if (selectionMode) {
            gc.setForeground(colorSource.getDimmedForeground());
            final int pivotPoint = textPainter.drawText(lineOffset, lineText);

            if (selectionRange.size() > 0) {
                gc.setForeground(colorSource.getTextForeground());
                textPainter.drawRanges(selectionRange.iterator(), lineOffset, pivotPoint, lineText);
            }
        } else {
            gc.setForeground(colorSource.getTextForeground());
            textPainter.drawRanges(selectionRange.iterator(), lineOffset, charCount, lineText);
        }

        if (eofText != null) {
            gc.setForeground(colorSource.getTextForeground());
            // The symbol goes right after the last character, at the line's top y.
            drawLineEnding(gc, eofText, textWidget.getLocationAtOffset(lineOffset + charCount).x, lineY);
        }
    }

    /**
     * Reuses the previous slot's instance when both colors match by identity, which lets styleLine
     * count runs by instance changes; slot 0 always gets a new instance.
     */
    private static void setRange(final StyleRange[] ranges, final int rei, final @Nullable Color color, final @Nullable Color layer) {
        if (rei == 0) {
            ranges[rei] = new StyleRange(-1, -1, color, layer);
            return;
        }
        final StyleRange old = ranges[rei - 1]; // optimization for use of same instances
        if (old != null && old.foreground == color && old.background == layer) {
            ranges[rei] = old;
        } else {
            ranges[rei] = new StyleRange(-1, -1, color, layer);
        }
    }

    /**
     * CRLF draws both symbols, CR first.
     */
    private static void drawLineEnding(final GC gc, final String eofText, final int eofX, final int eofY) {
        String symbol;
        if (eofText.equals("\n")) {
            symbol = lfSymbol;
        } else if (eofText.equals("\r\n")) {
            symbol = crSymbol + lfSymbol;
        } else if (eofText.equals("\r")) {
            symbol = crSymbol;
        } else {
            return;
        }
        // With isTransparent set to false, the area behind the symbol is filled with the GC's
        // current background.
        gc.drawString(symbol, eofX, eofY, false);
    }
}
