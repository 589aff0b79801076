/*
 * Dialog owner that, on every query, returns the application-modal shell the registry finds, or
 * null. Its global fallback makes BaseDialog always add application modality.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ActiveShellOwner implements DialogOwner {

  final DialogRegistry registry;

  ActiveShellOwner(DialogRegistry registry) {
    this.registry = registry;
  }

  public @Nullable Shell getShell() {
    UiThread.checkUiThread();
    return registry.findActiveShell();
  }

  public boolean usesGlobalFallback() {
    return true;
  }

  public boolean canOpen(@NotNull BaseDialog dialog) {
    return true;
  }

  public void onDialogDisposed(@NotNull BaseDialog dialog) {
  }
}
