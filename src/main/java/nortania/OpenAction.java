/*
 * Affirmation button action that asks its WelcomePage to open the selected document when run.
 */
package nortania;

class OpenAction extends AbstractAction {

    final WelcomePage owner;

    OpenAction(WelcomePage welcomePage, String str) {
        super(str);
        owner = welcomePage;
    }

    @Override
    protected void execute() {
        owner.openDocument();
    }
}
