/*
 * A Copy action for a StyledText that is enabled only while a non-empty range is selected, and
 * that puts the selected text on the clipboard.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class CopySelectionAction2 extends AbstractAction {
  private final StyledText text;

  public CopySelectionAction2(final StyledText text) {
    super("Copy");
    this.text = text;
    // Sets the initial enabled state from the current selection.
    updateEnabled();
  }

  @Override
  protected boolean computeEnabled() {
    final var selection = text.getSelection();
    return selection.x != selection.y;
  }

  @Override
  protected void perform() {
    final var selectionText = text.getSelectionText();
    if (selectionText.isEmpty()) {
      return;
    }

    UiThread.copyToClipboard(selectionText);
  }
}
