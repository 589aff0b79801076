/*
 * Runnable that reposts itself on Windows while a parentless dialog is still hidden, then runs the
 * listener's deferred handling.
 */
package nortania;

class DeferredShow implements Runnable {
  final DialogListener listener;

  DeferredShow(DialogListener l) {
    this.listener = l;
  }

  @Override
  public void run() {
    if (Platform.isWindows()
        && listener.dialog.shell.getParent() == null
        && !listener.dialog.isVisible()) {
      // retry later until the dialog has become visible
      UiThread.execLater(this, listener.dialog.shell);
    } else {
      listener.handleDeferred();
    }
  }
}
