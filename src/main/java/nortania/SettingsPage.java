/*
 * Builds the panel for tab size and whitespace mode, and routes edits to a SettingsView. create
 * wires a PersistingSettingsView, this page and a TextSettingsTask whose panel factory calls
 * createPanel. The fields are made only when the dialog builds its content. editorChanged then
 * pushes each edited field's value through the view, which saves it and forwards it to the target.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class SettingsPage implements EditorChangeListener {

  private final SettingsView settingsView;
  private IntegerField tabSizeField;
  private ChoiceField whitespacesField;

  public static TextSettingsTask create( @NotNull TextSettingsTarget settingsView,
                               @NotNull EditorSettings settings,
                               @NotNull BrowseMode settingsInfo ) {
    SettingsView view = new PersistingSettingsView( settings, settingsView );
    SettingsPage panel = new SettingsPage( view );
    // The lambda defers building the fields until the task opens its dialog.
    return new TextSettingsTask( ( buttonCallback, parent ) -> panel.createPanel( buttonCallback, parent ), settingsInfo );
  }

  @Override
  public void editorChanged( @NotNull Editor e ) {
    // Fields are told apart by identity; an editor that is neither field is ignored.
    if( e == tabSizeField ) {
      settingsView.setTabSize( tabSizeField.getIntValue() );
    } else if( e == whitespacesField ) {
      // The cast holds because every button value added in createPanel is an Integer 0, 1 or 2.
      settingsView.setWhitespaces( ( ( Integer )whitespacesField.getValue() ).intValue() );
    }
  }

  @NotNull
  public Control createPanel( ButtonCallback buttonCallback,
                              Composite parent )
  {
    Composite panel = ControlFactory.createComposite( parent) ;
    tabSizeField = new IntegerField( SettingsLabels.getTabSizeLabel(), panel );
    tabSizeField.setValue( settingsView.getTabSize() );
    // Listeners are added after the initial values are set, so those setValue calls reach no
    // listener of this page.
    tabSizeField.addListener( this );
    whitespacesField
      = new ChoiceField( SettingsLabels.getShowWhitespacesLabel(),
                                ChoiceLayout.VERTICAL,
                                panel );
    whitespacesField.addButton( "None", Integer.valueOf( 0 ) );
    whitespacesField.addButton( "All", Integer.valueOf( 1 ) );
    whitespacesField.addButton( "Trailing, in selection and changed blocks",
                                Integer.valueOf( 2 ) );
    whitespacesField.setValue( Integer.valueOf( settingsView.getWhitespaces() ) );
    whitespacesField.addListener( this );
    // Both fields register with the callback; TextSettingsPage completes it once this panel is
    // built.
    tabSizeField.register( buttonCallback );
    whitespacesField.register( buttonCallback );
    FormBuilder builder = FormBuilder.create( panel );
    builder.add( tabSizeField );
    builder.addGap();
    builder.addLast( whitespacesField );
    return panel;
  }

  @NotNull
  public static AbstractAction createAdapter(ObservableValue textSettings ) {
    return new SettingsBridge( textSettings );
  }

  /**
   * Protected; the static create method builds the instance it uses.
   */
  protected SettingsPage( SettingsView settingsView ) {
    this.settingsView = settingsView;
  }
}
