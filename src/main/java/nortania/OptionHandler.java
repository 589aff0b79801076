/*
 * Callback that receives a dialog's option after its shell is disposed; NONE ignores it.
 */
package nortania;

public interface OptionHandler {

  OptionHandler NONE = new OptionHandler() {
    @Override
    public void handleOption(int option) {
    }
  };

  /** Same as {@link #NONE}. */
  OptionHandler DEFAULT = NONE;

  void handleOption(int option);
}
