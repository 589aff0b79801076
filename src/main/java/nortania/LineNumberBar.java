/*
 * Side bar that draws right-aligned line numbers for the visible lines of a ScrollEvent editor and
 * tints the caret line while the editor's text widget has focus. Its width comes from measure,
 * which sizes the widest label. Labels come from a replaceable LineNumberProvider and border
 * colors from the editor's ColorProvider. The constructor wires caret and focus listeners that
 * trigger redraws and hands mouse events to a MouseHandler, and paint records the caret line it
 * drew so the caret listener can skip redundant repaints.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineNumberBar extends BarCanvas {
    /**
     * Shared fallback used whenever no provider, or a null provider, is set.
     */
    public static final LineNumberProvider DEFAULT = new DefaultLineNumbers();
    private final ScrollEvent editor;
    private boolean highlighting;
    /**
     * Caret line seen by the last paint. It stays -1 until the first paint, so the first caret
     * event to a real line always redraws.
     */
    private int currentLine = -1;
    private int width;
    private LineNumberProvider provider;

    public LineNumberBar(@NotNull Composite parent, @NotNull ScrollEvent editor) {
        super(checkComposite(parent));
        this.provider = DEFAULT;
        if (editor == null) {
            nullFailure(1);
        }

        this.editor = editor;
        // Repaints only when the caret moves to a line other than the one last painted; moves
        // within the same line cause no redraw.
        editor.addCaretLineListener((line, column, offset) -> {
            if (this.currentLine != line) {
                this.redraw();
            }

        });
        // FocusIn (15) on the text widget turns caret-line highlighting on and FocusOut (16) turns
        // it off; both redraw.
        Listener focusListener = (event) -> {
            this.highlighting = event.type == 15;
            this.redraw();
        };
        LineSpacingStyledText text = editor.getStyledText();
        text.addListener(15, focusListener);
        text.addListener(16, focusListener);
        // MouseDown (3), MouseUp (4) and MouseMove (5) on the bar all go to one shared handler.
        MouseHandler mouseHandler = new MouseHandler(this, text, editor);
        this.addListener(3, mouseHandler);
        this.addListener(4, mouseHandler);
        this.addListener(5, mouseHandler);
    }

    @NotNull
    private static Composite checkComposite(Composite parent) {
        if (parent == null) {
            nullFailure(0);
        }

        return parent;
    }

    @Override
    public void measure() {
        // Measures with the editor's font on a temporary GC, which the finally block disposes even
        // if measuring fails.
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this.editor.getControl());

        try {
            gc.setFont(this.editor.getFont());
            // Formats the label for the last line: with the default provider and 120 lines this is
            // "120". The 5-pixel padding on each side makes the width the label's extent plus 10.
            String widest = this.provider.formatPreviousLine(this.editor.getLineCount());
            this.width = 5 + gc.stringExtent(widest).x + 5;
        } finally {
            gc.dispose();
        }

    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    protected void paint(@NotNull Event event) {
        if (event == null) {
            nullFailure(2);
        }

        // Nothing is drawn until the editor reports it is ready.
        if (this.editor.isReady()) {
            int firstLine = this.editor.getFirstVisibleLine();
            int lastLine = this.editor.getLastVisibleLine();
            ColorProvider colors = this.editor.getColorProvider();
            int caretLine = this.editor.getCaretLine();
            this.currentLine = caretLine;
            org.eclipse.swt.graphics.GC gc = event.gc;
            // The caret line is tinted only when it lies in the visible range and the text widget
            // has focus. The previous GC background is restored afterwards.
            if (caretLine >= firstLine && caretLine <= lastLine && this.highlighting) {
                Color background = gc.getBackground();

                try {
                    gc.setBackground(colors.getDefaultBackground());
                    gc.fillRectangle(0, this.editor.getLineTop(caretLine), this.width, this.editor.getLineHeight(caretLine, true));
                } finally {
                    gc.setBackground(background);
                }
            }

            Font font = this.editor.getFont();
            // A disposed editor font stops painting after the highlight, before any text is drawn.
            if (font.isDisposed()) {
                return;
            }

            gc.setFont(font);
            org.eclipse.swt.graphics.Point digitSize = gc.stringExtent("1");
            // Centers a digit vertically in the line: a line height of 20 and a digit height of 15
            // give (20 - 15 + 1) / 2 = 3 pixels.
            int textOffset = (this.editor.getStyledText().getLineHeight() - digitSize.y + 1) / 2;

            for(int line = firstLine; line <= lastLine; ++line) {
                String label = this.provider.formatLineNumber(line);
                int labelWidth = gc.stringExtent(label).x;
                // Right-aligns each label 5 pixels from the bar's right edge, matching the padding
                // measure adds.
                gc.drawString(label, this.width - 5 - labelWidth, this.editor.getLineTop(line) + textOffset, true);
            }

            // This border pass runs after the labels, so borders are drawn over the text. The top
            // border starts at the line top, and the bottom border starts at the line top plus the
            // line height minus one.
            for(int line = firstLine; line <= lastLine; ++line) {
                int top = this.editor.getLineTop(line) - 1;
                Color topColor = colors.getBackground(line, this.editor, false);
                if (topColor != null) {
                    Borders.drawTopBorder(0, top + 1, this.width, topColor, gc);
                }

                Color bottomColor = colors.getForeground(line, this.editor, false);
                if (bottomColor != null) {
                    Borders.drawBottomBorder(0, top + this.editor.getLineHeight(line, false), this.width, bottomColor, gc);
                }
            }
        }

    }

    public LineNumberProvider getProvider() {
        return this.provider;
    }

    /**
     * Passing null restores DEFAULT, so provider is never null.
     */
    public void setProvider(@Nullable LineNumberProvider provider) {
        this.provider = provider != null ? provider : DEFAULT;
    }

    /**
     * Throws IllegalArgumentException naming argument "1" for index 1 and "0" for any other index.
     */
    private static void nullFailure(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
                args[0] = "1";
                break;
            default:
                args[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
