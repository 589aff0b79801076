/*
 * SettingsView that, after each change, forwards the resulting value to a TextSettingsTarget.
 */
package nortania;

public final class PersistingSettingsView extends SettingsView {
  private final TextSettingsTarget sink;

  public PersistingSettingsView( EditorSettings settings, TextSettingsTarget sink )
  {
    super( settings );
    this.sink = sink;
  }

  @Override
  public void setTabSize( int tabSize ) {
    super.setTabSize( tabSize );
    // Forwards the value left after validation, not the argument: setTabSize(20) keeps 4 and sends
    // 4.
    sink.setTabSize( getTabSize() );
  }

  @Override
  public void setWhitespaces( int whitespaces ) {
    super.setWhitespaces( whitespaces );
    sink.setWhitespaces( getWhitespaces() );
  }
}
