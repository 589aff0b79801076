/*
 * Menu action that runs the page's colour export when chosen.
 */
package nortania;

class ExportColorsAction extends AbstractAction {
  final ColorSettingsPage2 page;

  ExportColorsAction(ColorSettingsPage2 page, String s) {
    super(s);
    this.page = page;
  }

  @Override
  public void run() {
    page.exportColors();
  }
}
