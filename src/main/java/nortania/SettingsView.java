/*
 * Passes tab size and whitespace mode through to EditorSettings. The getters are final, while the
 * setters may be overridden, as PersistingSettingsView does to add forwarding.
 */
package nortania;

public class SettingsView {
  private final EditorSettings settings;

  public SettingsView( EditorSettings settings )
  {
    this.settings = settings;
  }

  public final int getTabSize() {
    return settings.getTabSize();
  }

  public void setTabSize( int tabSize ) {
    settings.setTabSize( tabSize );
  }

  public final int getWhitespaces() {
    return settings.getWhitespaces();
  }

  public void setWhitespaces( int whitespaces ) {
    settings.setWhitespaces( whitespaces );
  }
}
