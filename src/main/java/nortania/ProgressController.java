/*
 * Couples a running flag and cancel state with a progress view. reset returns both to idle: it
 * clears the state, marks the controller not running, blanks the text and sets the progress to 0
 * of 1.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ProgressController implements CancelCheck {

  private final ProgressState state;
  private final ProgressMonitor2 view;

  public ProgressController(@NotNull ProgressMonitor2 monitor) {
    state = new ProgressState();
    view = monitor;
  }

  @Override
  public void setRunning(boolean running) {
    state.setRunning(running);
  }

  @Override
  public boolean isRunning() {
    return state.isRunning();
  }

  public ProgressMonitor2 getView() {
    return view;
  }

  public AbstractAction getOutcome() {
    return state.getCancelAction();
  }

  public void reset() {
    state.reset();
    setRunning(false);
    view.setText(null);
    view.setProgress(0, 1);
  }
}
