/*
 * Action that closes its MainWindow by calling closeWindow, so close goes through the shell's
 * normal close handling.
 */
package nortania;

class CloseAction3 extends AbstractAction
{
    final MainWindow window;

    CloseAction3(MainWindow window)
    {
        this.window = window;
    }

    @Override
    protected void perform()
    {
        window.closeWindow();
    }
}
