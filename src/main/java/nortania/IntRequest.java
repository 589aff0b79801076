/*
 * Blocking request whose result is the option the opened dialog reports, read back as an Integer.
 */
package nortania;

import java.util.function.Supplier;

class IntRequest extends BlockingRequest {

  final Supplier supplier;

  IntRequest(Supplier supplier) {
    this.supplier = supplier;
  }

  protected void execute() {
    ((BaseDialog) supplier.get()).open(this);
  }

  public void handleOption(int option) {
    setResult(option);
  }
}
