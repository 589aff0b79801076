/*
 * Wrapped text box whose widget can be wrapped by an EditorDecorator, with an editable flag kept
 * separate from the widget. The Text is created inside the decorated parent, and the decorated
 * control becomes the main control used for layout.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextField extends TextInputBase {

    private final Text text;
    private final Control control;
    /**
     * TextInputBase.isModifiable returns true, so fields start editable.
     */
    private boolean editable = super.isModifiable();

    public static TextField createSingle(@Nullable String label, @NotNull Composite parent) {
        return new TextField(label, false, parent);
    }

    public static TextField createMultiple(@Nullable String label, @NotNull Composite parent) {
        return new TextField(label, true, parent);
    }

    public TextField(@Nullable String label, boolean multiLine, @NotNull Composite parent) {
        this(label, multiLine, EditorDecorators.IDENTITY, parent);
    }

    public TextField(@Nullable String label, boolean multiLine, @NotNull EditorDecorator decorator, @NotNull Composite parent) {
        super(label, parent);

        setTrimChars(" \t\r\n");
        // The Text is created inside the composite returned by the decorator, not directly in the
        // caller's parent.
        text = ControlFactory.createWrappedTextBox(multiLine, decorator.decorate(parent));
        attachEditor(this, text);
        // The IDENTITY decorator is the default used by the short constructor.
        control = decorator.decorateControl(text);
        ControlUtils.applyDefaults((Control) text);

        // Every field starts limited to 20 characters; setMaxLength or setTextLimit can raise or
        // lower this.
        setMaxLength(20);
    }

    @Override
    public @NotNull Text getTextControl() {
        return getEditableText();
    }

    @Override
    public final @NotNull Control getMainControl() {
        return control;
    }

    @Override
    public boolean isModifiable() {
        // Returns the stored flag, which setEditable changes, rather than reading the widget's own
        // editable state.
        return editable;
    }

    public final Text getEditableText() {
        getMainControl();
        return text;
    }

    public void setTextLimit(int limit) {
        getEditableText().setTextLimit(limit);
    }

    public void setMaxLength(int length) {
        AssertUtil.check(length > 0);
        // Requires a positive length; setTextLimit sets the limit on the widget directly without
        // this check.
        DisplayUtil.setTextLimit(length, getEditableText());
    }

    /** Prepares the field for typing: it gets the focus. */
    public void initialize() {
        focus();
    }

    public void addChangeListener(@NotNull java.util.function.Consumer<TextField> listener) {
        // Adapts the consumer to the base listener type by passing this field instead of the
        // editor argument.
        addListener(editor -> listener.accept(this));
    }

    public void prepareFocus() {
        focus();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelection(int start, int end) {
        getTextControl().setSelection(start, end);
    }

    public void setSelection2(int start, int end) {
        setSelection(start, end);
    }

}
