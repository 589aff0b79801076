/*
 * Pairs one radio button with the value it stands for and an enabled flag, for use by
 * ButtonGroupField.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ButtonEntry {

    final Button button;
    private final Object value;
    /**
     * Starts true and is never changed here; updateEnabled combines it with the field's active
     * state before enabling the button.
     */
    private boolean enabled = true;

    protected ButtonEntry(@NotNull Button button, Object value) {
        this.button = button;
        this.value = value;
    }

    protected Button getButton() {
        return button;
    }

    protected Object getValue() {
        return value;
    }

    protected boolean isEnabled() {
        return enabled;
    }

}
