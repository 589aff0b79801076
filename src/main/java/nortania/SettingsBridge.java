/*
 * Action that, when applied, calls update on the wrapped ObservableValue.
 */
package nortania;

class SettingsBridge extends AbstractAction {

  final ObservableValue delegate;

  SettingsBridge( ObservableValue textSettings ) {
    delegate = textSettings;
  }

  @Override
  protected void apply() {
    delegate.update();
  }
}
