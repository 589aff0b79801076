/*
 * Keeps tab size, whitespace display mode and line-number visibility, loading them from an
 * OptionsBackend and writing each accepted change straight back. The other editing flags are read
 * from the backend on every call. Setters ignore out-of-range or unchanged values. copyFrom and
 * saveTo move the three values to another instance or to a TextSettingsTarget.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class EditorSettings implements Copyable {

  private final OptionsBackend settingsStore;
  private int tabSize;
  private int whitespaces;
  private final BooleanSetting lineNumbersSetting;

  public EditorSettings() {
    this(AppOptions.getBackend());
  }

  public EditorSettings( @NotNull OptionsBackend settingsStore ) {
    // Field defaults must be set before the setters run, since each setter compares against the
    // current value. settingsStore is also assigned before the setters because they write to it.
    this.tabSize = 4;
    this.whitespaces = 2;
    this.settingsStore = settingsStore;
    // A stored value outside 1..16 is ignored, leaving 4; a stored 4 equals the current value and
    // causes no write.
    setTabSize( settingsStore.getInt( "tabSize", tabSize ) );
    // migrates the former boolean option to the whitespace mode
    setWhitespaces( settingsStore.getInt( "whitespaces",
                                      settingsStore.getBoolean( "showWhitespaces",
                                                        false ) ? 1 : 0 ) );
    // The old boolean key serves only as the fallback above and is then deleted, so migration
    // happens once: true becomes mode 1, false becomes mode 0. With neither key stored, the
    // fallback 0 differs from the initial 2, so 0 is set and persisted.
    settingsStore.remove( "showWhitespaces" );
    lineNumbersSetting = new BooleanSetting( "showLineNumbers",
                                                    true,
                                                    settingsStore );
  }

  /**
   * Goes through the setters, so the range checks and persistence also apply to copied values.
   */
  public void copyFrom( @NotNull EditorSettings source ) {
    setTabSize( source.tabSize );
    setWhitespaces( source.whitespaces );
    lineNumbersSetting.setValue( source.isShowLineNumbers() );
  }

  public void saveTo( @NotNull TextSettingsTarget settingsView ) {
    settingsView.setTabSize( tabSize );
    settingsView.setShowLineNumbers( isShowLineNumbers() );
    settingsView.setWhitespaces( whitespaces );
  }

  public int getTabSize() {
    return tabSize;
  }

  public void setTabSize( int tabSize ) {
    // Values outside 1..16, or equal to the current one, are ignored silently; 0 or 20 leave the
    // size unchanged and write nothing.
    if( tabSize != this.tabSize && tabSize >= 1 && tabSize <= 16 ) {
      this.tabSize = tabSize;
      settingsStore.setInt( "tabSize", tabSize );
    }
  }

  public int getWhitespaces() {
    return whitespaces;
  }

  /**
   * Allowed modes are 0, 1 and 2, the values SettingsPage offers as None, All and the
   * trailing/selection choice.
   */
  public void setWhitespaces( int whitespaces ) {
    if( whitespaces != this.whitespaces
      && whitespaces >= 0
      && whitespaces <= 2 ) {
      this.whitespaces = whitespaces;
      settingsStore.setInt( "whitespaces", whitespaces );
    }
  }

  public BooleanSetting getLineNumbersSetting() {
    return lineNumbersSetting;
  }

  /**
   * These flags are read from the backend on each call and are not cached; a missing key gives the
   * default shown.
   */
  public boolean isAutoIndent() { return settingsStore.getBoolean( "autoIndent", true ); }

  public boolean isIndentFromNonBlankLine() { return settingsStore.getBoolean( "indentFromNonBlankLine", true ); }

  public boolean isSelectIndentation() { return settingsStore.getBoolean( "selectIndentation", false ); }

  public boolean isHungryBackspace() { return settingsStore.getBoolean( "hungryBackspace", true ); }

  private boolean isShowLineNumbers() {
    return lineNumbersSetting.getValue();
  }

  @Override
  public void copyFrom( @NotNull Copyable source ) {
    copyFrom( ( EditorSettings )source );
  }
}
