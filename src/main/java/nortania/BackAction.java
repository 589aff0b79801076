/*
 * Action that steps the given wizard back one page when run.
 */
package nortania;

class BackAction extends AbstractAction {

    final Wizard wizard;

    BackAction(Wizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void run() {
        wizard.back();
    }

}
