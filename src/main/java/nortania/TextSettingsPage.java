/*
 * Dialog titled with the settings label, whose content comes from a PanelFactory.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TextSettingsPage extends ContentDialog {

  private final PanelFactory panelFactory;

  public TextSettingsPage( @NotNull PanelFactory panelFactory,
                           @NotNull BrowseMode browseMode )
  {
    super( 268437600, "scTextSettings", browseMode );
    this.panelFactory = panelFactory;
    setTitle( SettingsLabels.getSettingsTitle() );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite parent ) {
    // Order matters: the factory registers its fields with this callback, and complete is called
    // only after createPanel returns.
    ButtonCallback buttonCallback = ButtonCallback.create();
    Control result = panelFactory.createPanel( buttonCallback, parent );
    buttonCallback.complete();
    return result;
  }
}
