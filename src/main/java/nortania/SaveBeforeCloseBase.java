/*
 * Save-or-discard prompt for one side: Save calls session.close( saveLeft, true, ... ) with a
 * PromptContinuation, which calls onSave after the close, while Discard calls onSave directly.
 * Subclasses supply onSave as the common next step.
 */
package nortania;

abstract class SaveBeforeCloseBase extends ConfirmDialogBase {
    private final boolean saveLeft;
    final CompareSession session;

    protected abstract void onSave();

    protected SaveBeforeCloseBase( final CompareSession session, final boolean saveLeft ) {
        this.session = session;
        this.saveLeft = saveLeft;
    }

    @Override
    protected void onConfirm() {
        session.close( saveLeft, true, new PromptContinuation( this ) );
    }

    @Override
    protected void onDecline() {
        onSave();
    }

    protected void showPrompt() {
        // The question names the side from saveLeft, e.g. "Do you want to save left changes?"
        final MessageDialog dialog = new MessageDialog(
            null,
            "Open",
            "Do you want to save " + (saveLeft ? "left" : "right") + " changes?",
            "Press " + UiStrings.cancelText() + " to abort.",
            "Save",
            "Discard",
            true,
            session.ownerShell
        );
        dialog.show();
        dialog.addListener( this );
    }

}
