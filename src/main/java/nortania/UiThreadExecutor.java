/*
 * Runs tasks on the UI thread; ofUiThread forwards each task to UiThread.execute together with the
 * given Disposable.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface UiThreadExecutor {
  void executeInUiThread(@NotNull final Runnable runnable);

  static UiThreadExecutor ofUiThread(@NotNull final Disposable disposable) {
    return r -> UiThread.execute(r, disposable);
  }
}
