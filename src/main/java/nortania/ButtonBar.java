package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The wizard button bar.
 */
public final class ButtonBar {

    private final AbstractAction backAction;
    private final AbstractAction nextAction;
    private final AbstractAction cancelAction;

    private boolean backEnabled;
    private boolean nextEnabled;
    private boolean finishMode;
    private boolean nextAllowed;

    private String nextLabel;

    private Button defaultButton;

    /**
     * Constructs a new button bar.
     *
     * @param back   the action used in the back button.
     * @param next   the action used in the next/finish button.
     * @param cancel the action used in the cancel button.
     */
    public ButtonBar(@NotNull AbstractAction back, @NotNull AbstractAction next, @NotNull AbstractAction cancel) {
        if (back == null) {
            throwNotNull(0);
        }
        if (next == null) {
            throwNotNull(1);
        }
        if (cancel == null) {
            throwNotNull(2);
        }

        backEnabled = true;
        nextEnabled = true;
        finishMode = true;
        nextAllowed = true;
        nextLabel = UiStrings.finishText();

        backAction = back;
        nextAction = next;
        cancelAction = cancel;
    }

    /**
     * Sets a label on the cancel button.
     *
     * @param label the new button label.
     */
    public void setCancelLabel(String label) {
        cancelAction.setText(label);
    }

    /**
     * Enables or disables all buttons.
     *
     * @param enable {@code true} to enable the buttons.
     */
    public void setBackEnabled(boolean enable) {
        if (backEnabled == enable) {
            return;
        }
        backEnabled = enable;
        update();
    }

    /**
     * Enables or disables the back button.
     *
     * @param enable {@code true} to enable the button.
     */
    public void setNextEnabled(boolean enable) {
        if (nextEnabled == enable) {
            return;
        }
        nextEnabled = enable;
        update();
    }

    /**
     * Changes the label of the next button.
     *
     * @param mode {@code true} for the next label, {@code false} for the finish
     *             label.
     */
    void setFinishMode(boolean mode) {
        if (finishMode == mode) {
            return;
        }
        finishMode = mode;
        update();
    }

    /**
     * Enables or disables the next button.
     *
     * @param enable {@code true} to enable the next button.
     */
    public void setNextAllowed(boolean enable) {
        if (nextAllowed == enable) {
            return;
        }
        nextAllowed = enable;
        update();
    }

    /**
     * Returns the default button. The returned button is {@code null} if the next
     * action is disabled.
     *
     * @return the default button or {@code null} if no buttons should have default
     * selection.
     */
    @Nullable
    public Button getDefaultButton() {
        return nextAction.isEnabled() ? defaultButton : null;
    }

    /**
     * Creates the button composite.
     *
     * @param parent the parent composite.
     * @return the button composite.
     */
    @NotNull
    public Control createButtons(@NotNull Composite parent) {
        if (parent == null) {
            throwNotNull(4);
        }
        ButtonArea area = new ButtonArea(parent);
        area.addButton(backAction, ButtonKind.AFFIRMATION);
        defaultButton = area.addButton(nextAction, ButtonKind.AFFIRMATION);
        area.addButton(cancelAction, ButtonKind.CANCEL);
        Control build = area.build();
        if (build == null) {
            throwNotNull(5);
        }
        return build;
    }

    /**
     * Focuses the default button.
     */
    public void focusDefault() {
        if (defaultButton.isEnabled()) {
            defaultButton.setFocus();
        }
    }

    private void updateDefaultButton() {
        Shell shell = defaultButton.getShell();
        if (defaultButton.isEnabled()) {
            shell.setDefaultButton(defaultButton);
        }
    }

    private void update() {
        backAction.setEnabled(backEnabled & nextEnabled);
        nextAction.setEnabled(backEnabled & nextAllowed);
        nextAction.setText(finishMode ? UiStrings.nextText() : nextLabel);
        cancelAction.setEnabled(backEnabled);
        updateDefaultButton();
    }

    private static void throwNotNull(int index) {
        String format;
        switch (index) {
            case 5:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
        }
        Object[] args = new Object[index == 5 ? 0 : 1];
        switch (index) {
            case 1:
                args[0] = "1";
                break;
            case 2:
                args[0] = "2";
                break;
            case 5:
                break;
            default:
                args[0] = "0";
                break;
        }
        String formatted = String.format(format, args);
        RuntimeException ex;
        switch (index) {
            case 5:
                ex = new IllegalStateException(formatted);
                break;
            default:
                ex = new IllegalArgumentException(formatted);
                break;
        }
        throw ex;
    }

}
