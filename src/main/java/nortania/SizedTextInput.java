/*
 * Text input with a fixed preferred size in pixels, single- or multi-line, with optional wrapping.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SizedTextInput extends TextInputBase {

    private final Text text;

    public SizedTextInput(@Nullable String label, boolean multiLine, int width, int height, @NotNull Composite parent) {
        // Wrapping is enabled by default.
        this(label, multiLine, width, height, true, parent);
    }

    public SizedTextInput(@Nullable String label, boolean multiLine, int width, int height, boolean wrapText, @NotNull Composite parent) {
        super(label, parent);

        text = ControlFactory.createTextField(multiLine, wrapText, parent);
        attachEditor(this, text);

        // Adds carriage return and newline to the base class's trim characters, so line breaks at
        // either end are trimmed as well.
        setTrimChars(" \t\r\n");
        // The width and height are set on the widget once, at construction.
        LayoutUtil.setSize(text, new Point(width, height));
    }

    @Override
    public final @NotNull Control getMainControl() {
        return text;
    }

    @Override
    public @NotNull Text getTextControl() {
        return text;
    }

}
