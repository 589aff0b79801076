/*
 * Runs progress tasks on a background worker and reports their start and end to a listener through
 * the UI thread. Each accepted task is wrapped so the start notice comes before it runs and the
 * end notice after it finishes or throws. The progress controller is then reset, and a non-null
 * result goes to the result handler.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class ProcessRunner implements ResultCallback {

  private final ProcessListener listener;
  private final ResultHandler resultHandler;
  private final ProgressController progress;
  private final BackgroundWorker worker;

  public ProcessRunner(@NotNull ProgressController progress, @NotNull ProcessListener listener, @NotNull ResultHandler resultHandler, @NotNull Executor executor) {
    this.progress = progress;
    this.listener = listener;
    this.resultHandler = resultHandler;
    this.worker = new BackgroundWorker(executor);
  }

  @Override
  public void accept(@NotNull ProgressTask task) {
    ProgressTask wrapped = (monitor, cancel) -> {
      notifyStart();
      try {
        return task.run(monitor, cancel);
      }
      finally {
        // Being in finally, the end notice follows the start notice even when the task throws.
        notifyEnd();
      }
    };
    worker.submit(() -> {
      // A ReadException leaves this null, so the result handler is skipped for that task.
      TaskResult result = null;
      try {
        result = wrapped.run(progress.getView(), progress);
      }
      catch (ReadException e) {
      }
      finally {
        // Resets the progress state and view before the result is handled, even after a failure.
        progress.reset();
      }
      if (result != null) {
        resultHandler.handle(result);
      }
    });
  }

  public boolean isWorking() {
    return worker.isBusy();
  }

  private void notifyStart() {
    UiThread.asyncExec(() -> listener.onStart(), listener);
  }

  private void notifyEnd() {
    UiThread.asyncExec(() -> listener.onStop(), listener);
  }
}
