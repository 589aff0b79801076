/*
 * Implements LineColorSource by forwarding each request to a ColorProvider and passing the
 * ScrollEvent along wherever the provider takes per-line context. It keeps no state beyond the two
 * references, so every answer comes fresh from the provider. StyledTextPainter.install creates one
 * adapter on each call and the painter queries it for every painted or styled line.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PaintColorsAdapter implements LineColorSource {
    final ColorProvider highlights;
    final ScrollEvent editor;

    PaintColorsAdapter(final ColorProvider highlights, final ScrollEvent editor) {
        this.highlights = highlights;
        this.editor = editor;
    }

    @Override
    public Color getBackground(final boolean editable) {
        return highlights.getColor(editable);
    }

    @Override
    public @Nullable
    Color getLineForeground(final int lineNumber) {
        return highlights.getLineColor(lineNumber, editor);
    }

    @Override
    public @Nullable
    Color getTopBorderColor(final int lineNumber, final boolean caret) {
        return highlights.getBackground(lineNumber, editor, caret);
    }

    @Override
    public @Nullable
    Color getBottomBorderColor(final int lineNumber, final boolean caret) {
        return highlights.getForeground(lineNumber, editor, caret);
    }

    @Override
    public List getHighlights(final int lineNumber) {
        return highlights.getAnnotations(lineNumber, editor);
    }

    @Override
    public boolean useHighlightRanges() {
        return highlights.isEnabled();
    }

    /**
     * The line-ending text comes from the provider's getTooltip; StyledTextPainter draws a symbol
     * only when it is "\n", "\r\n" or "\r", and draws nothing for any other value.
     */
    @Override
    public @Nullable
    String getLineEnding(final LineSpacingStyledText textWidget, final int lineIndex, final boolean specialBackground) {
        return highlights.getTooltip(textWidget, lineIndex, specialBackground);
    }

    @Override
    public @NotNull
    Color getTextForeground() {
        final Color color = highlights.getDefaultForeground();
        return color;
    }

    @Override
    public @NotNull
    Color getDimmedForeground() {
        final Color color = highlights.getSelectionForeground();
        return color;
    }
}
