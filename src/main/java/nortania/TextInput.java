/*
 * Masked single-line input whose typed characters are hidden, limited to 15 characters and
 * filtered by the UI thread's text filter.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class TextInput extends TextInputBase {

    private final Text text;

    public TextInput(String label, @NotNull Composite parent) {
        super(label, parent);

        setTrimChars(" \t\r\n");

        // masked input, characters are not shown
        text = new Text(parent, SWT.BORDER | SWT.PASSWORD);
        UiThread.getTextFilter().install(text);

        attachEditor(this, text);
        ControlUtils.applyDefaults((Control) text);
        DisplayUtil.setTextLimit(15, text);
    }

    @Override
    public @NotNull Control getMainControl() {
        return text;
    }

    @Override
    public @NotNull Text getTextControl() {
        return text;
    }

    @Override
    protected String getTextValue() {
        // Reads the widget text as it is.
        return text.getText();
    }

    public boolean isValid() {
        return getText() == null && TextUtil.contains(text.getText(), ' ');
    }

    public void fillBlank() {
        // Sets nine spaces through setText, which also fires a change.
        setText("         ");
    }

}
