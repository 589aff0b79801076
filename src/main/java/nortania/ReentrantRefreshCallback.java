/*
 * Runs the window's inherited refresh with refreshing set, and clears the flag in finally so an
 * exception cannot leave resolveStatus ignoring a busy session.
 */
package nortania;

class ReentrantRefreshCallback extends TaskRunner {
    final boolean refresh;
    final FileCompareWindow window;

    ReentrantRefreshCallback( final FileCompareWindow window, final boolean refresh ) {
        this.window = window;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        window.refreshing = true;
        try {
            window.runSuperWithRefresh( refresh );
        } finally {
            window.refreshing = false;
        }
    }
}
