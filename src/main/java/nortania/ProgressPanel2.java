/*
 * Shows a status bar with a label, a section of notes, a text field and a progress indicator. Text
 * and progress updates are posted to the UI thread, so they may come from any thread. The
 * section's listener and a text bridge can be added to a compare's status listeners to feed texts
 * into the panel. The bridge is activated at construction.
 */
package nortania;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ProgressPanel2 implements ProgressMonitor2 {

  private final StatusBarSection contentPanel = new StatusBarSection();
  private static final Comparable PRIORITY = new OrderKey(1);
  private final TextUpdater statusListener = new StatusTextBridge(this);
  private ProgressIndicator progressIndicator;
  /**
   * Read once, when createControl builds the text field.
   */
  String pendingText;
  private StatusLabel label;
  StatusTextField statusHandler;

  public ProgressPanel2() {
    statusListener.activate();
  }

  @Override
  public void setText(String text) {
    // The lambda reads label when it runs, so createControl must have run before then.
    UiThread.asyncExec(() -> label.setText(PRIORITY, text, false), label);
  }

  @Override
  public void setProgress(long offset, long total) {
    UiThread.asyncExec(() -> progressIndicator.setProgress(offset, total), progressIndicator);
  }

  public Control createControl(Composite parent) {
    StatusBar widgetFactory = new StatusBar(parent);
    label = widgetFactory.addLabel(StatusLabels.getReadyLabel());
    contentPanel.install(widgetFactory);
    statusHandler = widgetFactory.addTextField(pendingText);
    progressIndicator = widgetFactory.addProgressIndicator();
    return widgetFactory.getControl();
  }

  /** Shows the compare's status texts: its notes (e.g. line endings) in the section, its encodings in the text field. */
  public void attach(MergeTarget target) {
    addTo(target.getStatusListeners());
  }

  public void addTo(Collection<TextUpdater> list) {
    // Adds the section's listener first, then the bridge.
    list.add(contentPanel.getListener());
    list.add(statusListener);
  }
}
