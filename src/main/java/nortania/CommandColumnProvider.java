/*
 * Supplies the command column text of the editors table: a fixed label for a built-in editor,
 * otherwise the command and its parameters.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class CommandColumnProvider extends AbstractColumnProvider {

  CommandColumnProvider(EditorsSettingsPage page, String name) {
    super(name);
  }

  public String getCommandText(final @NotNull ExternalCommand command) {
    if (command.isBuiltin()) {
      return "Built-in Text Editor";
    }
    // The parts are joined by one space, e.g. command "edit" with parameters "-n" gives "edit -n".
    return command.getCommand() + " " + command.getParameters();
  }
  
  @Override
  public String getText(final @NotNull Object element) {
    // Elements are cast to ExternalCommand, so any other element type throws ClassCastException.
    return getCommandText((ExternalCommand) element);
  }

}
