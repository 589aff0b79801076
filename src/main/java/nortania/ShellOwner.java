/*
 * Owner bound to one shell. New dialogs attach to an application-modal shell the registry finds,
 * else to the bound shell's deepest modal child, else to the shell itself, or to nothing once it
 * is disposed. Without the global fallback, BaseDialog makes them primary-modal unless the parent
 * forces application modality.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class ShellOwner implements DialogOwner {
  final Shell shell;
  final DialogRegistry registry;

  ShellOwner(DialogRegistry registry, Shell shell) {
    this.registry = registry;
    this.shell = shell;
  }

  public Shell getShell() {
    UiThread.checkUiThread();

    Shell active = registry.findActiveShell();
    if (active != null) {
      return active;
    }

    if (shell.isDisposed()) {
      return null;
    }

    /*
     * Show dialog open from dialog on owner, not on originally given parent shell.
     */
    Shell child = registry.findChildShell(shell);
    if (child != null) {
      Check.isTrue(!child.isDisposed());
      return child;
    }

    return shell;
  }

  public boolean usesGlobalFallback() {
    return false;
  }

  public boolean canOpen(@NotNull BaseDialog dialog) {
    return true;
  }

  public void onDialogDisposed(@NotNull BaseDialog dialog) {
  }
}
