/*
 * Shows a group of radio buttons, each bound to a value, with an optional label, and tracks which
 * value is chosen. addButton creates each button through the shared RadioOptionGroup and attaches
 * a listener that copies the selected entry's value into the field and fires a change. setValue
 * goes the other way: it looks up the entry with the EqualityPolicy and selects its button. The
 * first button added must already be selected and supplies the starting value. Enabling,
 * visibility and focus are applied to every button and the label together.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ButtonGroupField extends FieldBase {

    /**
     * Only used to enable or disable individual buttons in updateEnabled.
     */
    private final SelectionGroup selectionGroup = new SelectionGroup();
    private final List buttons = new ArrayList();
    /**
     * Every button is created with this group, each selection listener is registered on it, and
     * selectValue adds the chosen button to it.
     */
    private final RadioOptionGroup focusGroup = new RadioOptionGroup();
    private final EqualityPolicy comparator;
    private final Composite parent;

    protected final Label label;
    /**
     * Stays null until the first addButton call, which sets it to that button's value.
     */
    private Object value;

    public ButtonGroupField(@Nullable String text, @NotNull Composite parent) {
        this(text, EqualityPolicy.DEFAULT, parent);
    }

    public ButtonGroupField(@Nullable String text, @NotNull EqualityPolicy comparator, @NotNull Composite parent) {
        UiThread.checkThread();
        this.comparator = comparator;
        this.parent = parent;
        label = text != null
                ? LabelFactory.createLabel(text, this, parent, isLabelShown())
                : null;
    }

    @Override
    public final @NotNull Control getLabelControl() {
        return label;
    }

    @Override
    public boolean isShowing() {
        // Visibility is read from the first button alone, so at least one button must have been
        // added; List.getFirst throws on an empty list.
        return ((ButtonEntry) buttons.getFirst()).getButton().getVisible();
    }

    @Override
    public boolean isVisibleOnScreen() {
        return ((ButtonEntry) buttons.getFirst()).getButton().isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        if (label != null) {
            label.setVisible(visible);
        }

        for (Object each : buttons) {
            ButtonEntry button = (ButtonEntry) each;
            button.button.setVisible(visible);
        }
    }

    @Override
    public final @NotNull Control getMainControl() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void updateEnabled() {
        // A button is enabled only when both its own entry flag and the whole field are active.
        boolean active = getActive();
        if (label != null) {
            label.setEnabled(active);
        }
        for (Object each : buttons) {
            ButtonEntry button = (ButtonEntry) each;
            selectionGroup.setButtonEnabled(button.getButton(), button.isEnabled() && active);
        }
    }

    @Override
    protected boolean tryHandle() {
        // True when keyboard focus already sits on one of this field's buttons, which lets
        // focusControl leave it where it is.
        return getButtonControls().contains(parent.getDisplay().getFocusControl());
    }

    @Override
    public void focusControl() {
        if (tryHandle()) {
            return;
        }
        
        Button button = getSelectedButton();
        DisplayUtil.setFocus(button != null ? button : getMainControl());
    }

    public void forEachButton(@NotNull ControlVisitor visitor) {
        for (Object each : buttons) {
            ButtonEntry button = (ButtonEntry) each;
            visitor.visit(button.getButton());
        }
    }

    protected boolean isLabelShown() {
        return true;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object object) {
        // findButton throws IllegalArgumentException when no entry matches, so only values that
        // were added can be set.
        selectValue(findButton(object).getButton(), object);
    }

    public void addItem(NamedObject item) {
        addButton(item.getSortKey(), item);
    }

    public void addButton(String text, @Nullable Object value) {
        Button button = ControlFactory.createRadioButton(text, focusGroup, parent);
        attachEditor(this, button);

        // Each listener fires for the whole group but acts only when its own button is the
        // selected one, so one selection updates the value once.
        focusGroup.addListener(() -> {
            if (button.getSelection()) {
                onButtonSelected(button);
            }
        });

        // The first radio button in a group comes up selected, so its value becomes the initial
        // value; the check fails if the factory did not select it.
        if (buttons.isEmpty()) {
            AssertUtil.check(button.getSelection());
            this.value = value;
        }

        buttons.add(new ButtonEntry(button, value));
    }

    public List getButtonControls() {
        List list = new ArrayList<>();
        for (Object each : buttons) {
            ButtonEntry entry = (ButtonEntry) each;
            list.add(entry.button);
        }
        return list;
    }

    private @Nullable Button getSelectedButton() {
        for (Object each : buttons) {
            ButtonEntry entry = (ButtonEntry) each;
            Button button = entry.getButton();
            if (button.getSelection()) {
                return button;
            }
        }
        return null;
    }

    private ButtonEntry findButton(Object object) {
        for (Object each : buttons) {
            ButtonEntry entry = (ButtonEntry) each;
            // Matching uses the injected EqualityPolicy, and with duplicate values the earliest
            // added entry wins.
            if (comparator.areEqual(entry.getValue(), object)) {
                return entry;
            }
        }

        throw new IllegalArgumentException("Invalid value " + object);
    }

    /**
     * Looks the button up by identity and stops at the first match, so the value and change event
     * come from exactly one entry.
     */
    private void onButtonSelected(Button button) {
        for (Object each : buttons) {
            ButtonEntry entry = (ButtonEntry) each;
            if (entry.getButton() == button) {
                value = entry.getValue();
                fireChange();
                break;
            }
        }
    }

    private void selectValue(Button button, Object value) {
        focusGroup.add(button);
        // Compares by reference: passing an equal but different object still replaces the value
        // and fires a change, while the same object fires nothing.
        if (this.value != value) {
            this.value = value;
            fireChange();
        }
    }

}
