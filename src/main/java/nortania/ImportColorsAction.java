/*
 * Menu action that runs the page's colour import when chosen.
 */
package nortania;

class ImportColorsAction extends AbstractAction {
  final ColorSettingsPage2 page;

  ImportColorsAction(ColorSettingsPage2 page, String s) {
    super(s);
    this.page = page;
  }

  @Override
  public void run() {
    page.importColors();
  }
}
