/*
 * Finishes a preferences dialog. It frees the single-dialog slot and later reactivates the window
 * the dialog came from. On cancel it reverts the property edits. On close it notifies and
 * refreshes the session, then restores confirmations, reloads properties or asks for a restart as
 * the dialog's flags require.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;

import com.miratra.nortania.SessionContext;
import com.miratra.nortania.NortaNiaApp;

class PreferencesCloseHandler extends CompletionTask2 {
    final SessionContext settings;
    final PreferencesDialog preferencesDialog;
    final NortaNiaApp application;

    PreferencesCloseHandler(SessionContext session, PreferencesDialog dialog, NortaNiaApp app) {
        this.settings = session;
        this.preferencesDialog = dialog;
        this.application = app;
    }

    @Override
    public void handleOption(int option) {
        // The owner shell is read before currentContext is cleared; clearing it lets
        // PreferencesDialog.open create a new dialog again.
        final Shell owner = PreferencesDialog.currentContext.getShell();
        PreferencesDialog.currentContext = null;
        super.handleOption(option);
        // a directory compare's rescan shows its progress over that window: the window the dialog was opened from is active again after
        ProgressRunner.whenClosed(() -> {
            if (owner != null && !owner.isDisposed())
                owner.forceActive();
        });
    }

    @Override
    protected void onCancel() {
        this.application.getProperties().revert();
    }

    @Override
    protected void onClose() {
        this.settings.notifyPreferencesChanged();
        this.settings.refresh();
        // Set by the user interface page from its restore-confirmations check box.
        if (this.preferencesDialog.changeTracker.isSet()) {
            this.application.getSessionContext().getFrameSettings().restoreConfirmations();
        }

        if (this.preferencesDialog.refreshRequired) {
            this.application.getProperties().reload();
        }

        if (this.preferencesDialog.restartRequired) {
            this.application.getRestartHandler().requestRestart(this.application.getMainShell());
        }

    }
}
