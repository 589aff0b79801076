package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page implementation with a next page controller.
 */
public abstract class WizardPage extends WizardPageBase {

    private final PageController controller;
    private boolean shown;
    private boolean pending;

    /**
     * Creates a new wizard page.
     *
     * @param title the title of the page.
     * @param w     the wizard of this page.
     */
    protected WizardPage(@NotNull String title, @NotNull Wizard w) {
        super(title, w);
        controller = new PageControllerAdapter(this, w.getShell(), w);
    }

    /**
     * Checks if the field is accepted for entering on this page.
     *
     * @param v the view of this page.
     * @return {@code true} to accept the view.
     */
    protected boolean acceptView(FieldBase v) {
        return true;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        controller.start();
        shown = true;
        if (pending) {
            controller.complete();
        }
    }

    @Override
    public void enablePageControls() {
        controller.setEnabled(true);
    }

    /**
     * Called after a view has been set on the page controller. The default
     * implementation does nothing.
     */
    protected void onValidated() {
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if (shown) {
            controller.complete();
        } else {
            pending = true;
        }
        validatePage();
        getWizard().setTitle2((String) null);
    }

    @Override
    public void onDeactivate() {
        controller.setEnabled(false);
        super.onDeactivate();
    }

    @Override
    public void reset() {
        super.reset();
        shown = false;
        pending = false;
    }

    /**
     * Returns the view used by the page controller.
     *
     * @return the registered view.
     */
    @NotNull
    protected EditorRegistry getView() {
        EditorRegistry view = controller.getView();
        if (view == null) {
            throwNotNull(2);
        }
        return view;
    }

    /**
     * Revalidates the page without a message.
     *
     * @return the result of the page controller.
     */
    protected final boolean validatePage() {
        return controller.setMessage(null);
    }

    /**
     * Passes the given message to the page controller.
     *
     * @param message the message.
     * @return the result of the page controller.
     */
    protected final boolean setMessage(@Nullable String message) {
        return controller.setMessage(message);
    }

    private static void throwNotNull(int index) {
        String format;
        switch (index) {
            case 2:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
        }
        Object[] args = new Object[index == 2 ? 0 : 1];
        switch (index) {
            case 1:
                args[0] = "1";
                break;
            case 2:
                break;
            default:
                args[0] = "0";
                break;
        }
        String formatted = String.format(format, args);
        RuntimeException ex;
        switch (index) {
            case 2:
                ex = new IllegalStateException(formatted);
                break;
            default:
                ex = new IllegalArgumentException(formatted);
                break;
        }
        throw ex;
    }

}
