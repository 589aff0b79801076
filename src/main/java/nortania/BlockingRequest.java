/*
 * Lets a non-UI thread open a dialog on the UI thread and wait for its outcome. await posts
 * execute asynchronously and then blocks on a semaphore with zero permits until setResult stores a
 * value and releases it. Each await needs exactly one setResult, directly or through onCancelled;
 * otherwise the caller never wakes.
 */
package nortania;

import java.util.concurrent.Semaphore;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public abstract class BlockingRequest extends CompletionTask2 {

  public static boolean awaitNonNull(Supplier supplier) {
    return new ShellRequest(supplier).await() != null;
  }

  public static int awaitInt(Supplier supplier) {
    return (Integer) new IntRequest(supplier).await();
  }

  public static @Nullable BaseDialog awaitDialog(Supplier supplier) {
    return (BaseDialog) new DialogRequest(supplier).await();
  }

  private final Semaphore semaphore;
  private volatile @Nullable Object result;

  protected BlockingRequest() {
    semaphore = new Semaphore(0);
  }

  protected void onConfirmed() {
  }

  protected final void onCancelled() {
    setResult(null);
  }

  /**
   * Runs the request on the UI thread and blocks until a result has been set.
   */
  public final @Nullable Object await() {
    UiThread.checkNotUiThread();

    UiThread.asyncExec(() -> {
      execute();
    });
    // Not interruptible: only the release in setResult ends the wait.
    semaphore.acquireUninterruptibly();
    return result;
  }

  protected abstract void execute();

  protected final void setResult(@Nullable Object result) {
    this.result = result;
    semaphore.release();
  }
}
