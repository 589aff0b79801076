package nortania;

class BackAction extends AbstractAction {

    final Wizard wizard;

    BackAction(Wizard wizard) {
        this.wizard = wizard;
    }

    @Override
    protected void run() {
        wizard.back();
    }

}
