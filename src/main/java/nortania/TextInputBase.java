/*
 * Base for inputs backed by one SWT Text widget: subclasses supply the widget, and text reads,
 * writes, change events, enabling, hints and focus all go through it. setText and the Modify
 * listener both call fireChange, so programmatic and typed edits both notify listeners.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextInputBase extends InputBase {

    public abstract @NotNull Text getTextControl();

    protected TextInputBase(@Nullable String label, @NotNull Composite parent) {
        super(label, parent);
        // The default trim set of space and tab; subclasses that call setTrimChars after this
        // replace it.
        setTrimChars(" \t");
    }

    @Override
    public final void setText(@Nullable String value) {
        ControlUtils.setText(value, getTextControl());
        // Fires a change after writing, so listeners hear about changes made in code as well as
        // typed ones.
        fireChange();
    }

    @Override
    protected String getTextValue() {
        return getTextControl().getText();
    }

    public @NotNull Text getTextWidget() {
        return getTextControl();
    }

    @Override
    protected void addModifyListener() {
        // Fires a change on each SWT Modify event, which is sent every time the widget's text
        // changes.
        getTextControl().addListener(SWT.Modify, event -> fireChange());
    }

    @Override
    public void focusControl() {
        // Prepares the widget before the base class moves focus to it.
        ControlUtils.prepare(getTextControl());
        super.focusControl();
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    protected void updateEnabled() {
        boolean active = getActive();
        if (label != null) {
            label.setEnabled(active);
        }
        // The label and text widget always share the same enabled state.
        getTextControl().setEnabled(active);
    }

    public final void setHint(@Nullable String hint) {
        // A null hint clears the placeholder, since it is turned into an empty string first.
        getTextControl().setMessage(TextUtil.orEmpty(hint));
    }

    @Override
    public @NotNull Control getControl() {
        return getTextWidget();
    }

}
