/*
 * View options kept in one options node: compare and encoding settings in the child nodes compare
 * and encoding, and two flags stored as booleans in the node itself. Setters write through to the
 * store, and copyFrom copies every part through them, so copied values are persisted too.
 */
package nortania;

public final class ViewSettings {

  private final OptionsBackend                  store;
  private final CompareSettings compareSettings;
  private final EncodingSettings encodingSettings;
  private boolean showCompareSettingsOnRefresh;
  private boolean displayFileTimeState;

  public ViewSettings( OptionsBackend backend ) {
    // These starting values are the defaults passed to getBoolean when the store has no entry:
    // false for showCompareSettingsOnRefresh and true for displayFileTimeState.
    showCompareSettingsOnRefresh = false;
    displayFileTimeState = true;
    store = backend;
    compareSettings = new CompareSettings( backend.getChild( "compare" ) );
    encodingSettings = new EncodingSettings( backend.getChild( "encoding" ) );
    showCompareSettingsOnRefresh = backend.getBoolean( "showCompareSettingsOnRefresh",
                                                       showCompareSettingsOnRefresh );
    displayFileTimeState = backend.getBoolean( "displayFileTimeState", displayFileTimeState );
  }

  public void copyFrom( ViewSettings settings ) {
    compareSettings.copyFrom( settings.compareSettings );
    encodingSettings.copyFrom( settings.encodingSettings );
    setShowCompareSettingsOnRefresh( settings.showCompareSettingsOnRefresh );
    setDisplayFileTimeState( settings.displayFileTimeState );
  }

  public CompareSettings getCompareSettings() {
    return compareSettings;
  }

  public EncodingSettings getEncodingSettings() {
    return encodingSettings;
  }

  public boolean isShowCompareSettingsOnRefresh() {
    return showCompareSettingsOnRefresh;
  }

  public void setShowCompareSettingsOnRefresh( boolean showConfigDialog ) {
    showCompareSettingsOnRefresh = showConfigDialog;
    store.setBoolean( "showCompareSettingsOnRefresh", showConfigDialog );
  }

  public boolean isDisplayFileTimeState() {
    return displayFileTimeState;
  }

  public void setDisplayFileTimeState( boolean value ) {
    displayFileTimeState = value;
    store.setBoolean( "displayFileTimeState", value );
  }

}
