/*
 * Action that closes its dialog with a fixed option, so that option reaches the dialog's handler.
 */
package nortania;

public class OptionAction extends AbstractAction {

  final BaseDialog dialog;
  private final int option;

  public OptionAction(BaseDialog dialog, String name, int option) {
    this.dialog = dialog;

    setName(name);
    this.option = option;
  }

  @Override
  protected void perform() {
    dialog.close(option);
  }
}
