/*
 * Blocking request that opens the supplied dialog; awaitNonNull returns true once onConfirmed
 * stores this request.
 */
package nortania;

import java.util.function.Supplier;

class ShellRequest extends BlockingRequest {

  final Supplier supplier;

  ShellRequest(Supplier supplier) {
    this.supplier = supplier;
  }

  protected void execute() {
    ((BaseDialog) supplier.get()).open(this);
  }

  protected void onConfirmed() {
    setResult(this);
  }
}
