package nortania;

/**
 * An action that closes a notification when the close button of a notification in the user interface
 * is clicked.
 */
class CloseAction extends AbstractAction {

  final Notice notification;

  CloseAction(NotificationView view, Notice notification) {
    this.notification = notification;
    setIcon(UiIcons.getSmallCloseIcon());
    setText("Close");
  }

  @Override
  protected void onActivate() {
    NotificationCenter.LOGGER.info("Close button clicked " + notification);
    notification.close();
  }
}
