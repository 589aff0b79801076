/*
 * Page controller tied to one wizard page: it forwards messages to the wizard and adds the page's
 * own checks to view validation.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;

class PageControllerAdapter extends PageController {

    final Wizard wizard;
    final WizardPage page;

    PageControllerAdapter(WizardPage page, Shell shell, Wizard w) {
        super(shell);
        this.page = page;
        wizard = w;
    }

    @Override
    protected void showMessage(String message, boolean nextReady) {
        // Messages are sent to the wizard only while the page's own wizard still contains the
        // page.
        if (page.getWizard().containsPage(page)) {
            wizard.showMessage(message, nextReady);
        }
    }

    @Override
    protected void onViewSet(FieldBase view) throws MergeValidationException {
        super.onViewSet(view);
        page.onValidated();
    }

    @Override
    protected boolean checkView(FieldBase view) {
        // A view passes only if both the base check and the page accept it.
        return super.checkView(view) && page.acceptView(view);
    }

}
