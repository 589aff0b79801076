/*
 * Job that refreshes the given table view when executed.
 */
package nortania;

class RefreshAction extends UiJob {
  final TableView viewer;

  RefreshAction(TableView viewer) {
    super();

    this.viewer = viewer;
  }

  @Override
  protected void execute() {
    viewer.refresh();
  }
}
