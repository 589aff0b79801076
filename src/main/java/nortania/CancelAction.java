/*
 * Button action that closes its WelcomePage when run, using the label given to the constructor.
 */
package nortania;

class CancelAction extends AbstractAction {

    final WelcomePage owner;

    CancelAction(WelcomePage welcomePage, String str) {
        super(str);
        owner = welcomePage;
    }

    @Override
    protected void execute() {
        owner.closeWindow();
    }
}
