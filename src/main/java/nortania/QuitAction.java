/*
 * Action bound to the quit command; running it calls quit on the application given at
 * construction.
 */
package nortania;

import com.miratra.nortania.NortaNiaApp;

class QuitAction extends AbstractAction {

    final NortaNiaApp application;

    QuitAction(NortaNiaApp nortaNiaApp) {
        super();
        setName("File Manager");
        application = nortaNiaApp;
    }

    @Override
    protected void execute() {
        application.quit();
    }
}
