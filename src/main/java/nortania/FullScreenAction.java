/*
 * Window action whose enabled state follows the shell's full-screen flag; MainWindow calls refresh
 * on it after resizes.
 */
package nortania;

class FullScreenAction extends RefreshableAction
{
    final MainWindow window;

    FullScreenAction(MainWindow window)
    {
        this.window = window;
    }

    /**
     * The action is enabled only while the shell is not already full screen.
     */
    @Override
    protected boolean isAvailable()
    {
        return !window.shell.getFullScreen();
    }

    @Override
    public void refresh()
    {
        updateEnabledState();
    }

    @Override
    protected void perform()
    {
        window.setMinimized(!window.isMinimized());
    }
}
