/*
 * Blocking request that opens the supplied dialog with itself as handler and yields that dialog
 * when onConfirmed runs.
 */
package nortania;

import java.util.function.Supplier;

class DialogRequest extends BlockingRequest {

  final Supplier supplier;
  private BaseDialog dialog;

  DialogRequest(Supplier supplier) {
    this.supplier = supplier;
  }

  protected void execute() {
    dialog = (BaseDialog) supplier.get();
    dialog.open(this);
  }

  protected void onConfirmed() {
    setResult(dialog);
  }
}
