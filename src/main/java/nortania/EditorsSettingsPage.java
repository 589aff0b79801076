/*
 * Settings page that lists the configured editors in a two-column table of pattern and command,
 * with the standard item buttons of an ItemFilter. The table edits an ObservableList built from
 * the openers, and apply writes that list back. EditorsTableOperations reaches the viewer and
 * browseMode through the package-visible fields, so it works only after createControl.
 */
package nortania;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class EditorsSettingsPage implements PageSource {
  private final OpenerList openers;
  final BrowseMode browseMode;
  /**
   * Null until createControl runs, and apply uses that to skip a page that was never opened.
   */
  TableViewer viewer;
  private ItemFilter filter;

  public EditorsSettingsPage(OpenerList openers, BrowseMode browseMode) {
    this.openers = openers;
    this.browseMode = browseMode;
  }

  @Override
  public String getTitle() {
    return "Editors";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite panel = ControlFactory.createPaintableComposite(parent);

    TableView table = new TableView(false, panel);
    table.addColumn(new PatternColumnProvider(this, "Pattern"));
    table.addColumn(new CommandColumnProvider(this, "Command & Parameters"));
    table.setInitialSize(3, 200);

    viewer = new TableViewer(table);
    viewer.setInput(new ObservableList(openers.getOpeners()));

    // EditorsTableOperations supplies the filter with the item list and the editor dialogs.
    filter = new ItemFilter(viewer, new EditorsTableOperations(this));
    filter.addStandardButtons();

    GridBuilder grid = filter.createButtons(Collections.emptyList(), panel);
    GroupLayouter layout = GroupLayouter.createMain(panel);
    layout.addFilling(table.getControl());
    layout.addSpacing();
    layout.addGrid(grid);
    return panel;
  }

  @Override
  public void configure(@NotNull ButtonCallback visitor) {
    // filter is still null before createControl.
    filter.visitControls(visitor);
  }

  public void apply() {
    if (viewer != null) {
      openers.setOpeners(viewer.getInput());
    }
  }

}
