/*
 * Builds the content control of a settings dialog. TextSettingsPage calls it with a fresh
 * ButtonCallback and completes that callback after it returns.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface PanelFactory {

  @NotNull
  Control createPanel( ButtonCallback buttonCallback, @NotNull Composite parent );
}
