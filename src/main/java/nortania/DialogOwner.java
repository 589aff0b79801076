package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DialogOwner {

  @Nullable Shell getShell();

  /**
   * Whether dialogs of this owner are always opened application modal.
   */
  boolean usesGlobalFallback();

  boolean canOpen(@NotNull BaseDialog dialog);

  void onDialogDisposed(@NotNull BaseDialog dialog);
}
