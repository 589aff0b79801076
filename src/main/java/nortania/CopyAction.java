package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * An action that copies the text of a notification in the user interface
 * (the complete text or the selected part) to the clipboard.
 */
class CopyAction extends AbstractAction {

  final StyledText text;

  CopyAction(NotificationView view, String name, StyledText text) {
    super(name);
    this.text = text;
  }

  @Override
  protected void onActivate() {
    Point selection = text.getSelection();
    UiThread.copyToClipboard(selection.x != selection.y ? text.getSelectionText() : text.getText());
  }
}
