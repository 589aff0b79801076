/*
 * Shows progress in a status bar made of a text label and a progress indicator. createControl must
 * run before setText or setProgress, because both widget fields are assigned only there. Updates
 * go straight to the widgets without posting to the UI thread.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ProgressBarPanel implements ProgressMonitor2 {

  private static final Comparable PRIORITY = new OrderKey(1);
  private StatusLabel label;
  private ProgressIndicator progressIndicator;

  @Override
  public void setText(String text) {
    // Every text is set with the same priority key.
    label.setText(PRIORITY, text, false);
  }

  @Override
  public void setProgress(long offset, long total) {
    progressIndicator.setProgress(offset, total);
  }

  public Control createControl(Composite parent) {
    StatusBar factory = new StatusBar(parent);
    label = factory.addLabel(StatusLabels.getReadyLabel());
    progressIndicator = factory.addProgressIndicator();
    return factory.getControl();
  }
}
