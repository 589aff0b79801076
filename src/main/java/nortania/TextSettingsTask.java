/*
 * Action that opens the text settings dialog.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TextSettingsTask extends AbstractAction {

  private final PanelFactory panelFactory;
  private final BrowseMode settingsInfo;

  public TextSettingsTask( @NotNull PanelFactory panelFactory,
                           @NotNull BrowseMode settingsInfo )
  {
    this.panelFactory = panelFactory;
    this.settingsInfo = settingsInfo;
  }

  @Override
  protected void apply() {
    // Each apply builds a new TextSettingsPage from the same factory and BrowseMode and opens it
    // with OptionHandler.DEFAULT, so the panel is rebuilt every time.
    new TextSettingsPage( panelFactory, settingsInfo ).open( OptionHandler.DEFAULT );
  }
}
