/*
 * Links the editors table to EditorDialog. It returns the page's viewer list as the items and
 * opens the dialog through showAdd for the Consumer variant and through showEdit for the Runnable
 * variant.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

class EditorsTableOperations implements ItemModel {
  final EditorsSettingsPage page;

  EditorsTableOperations(EditorsSettingsPage page) {
    this.page = page;
  }

  @Override
  public ObservableList getItems() {
    // Reads page.viewer, so the page's control must already exist.
    return page.viewer.getInput();
  }

  public void editEditor(@Nullable ExternalCommand original, Consumer consumer) {
    final EditorDialog dialog = new EditorDialog(UiStrings.addText(), page.browseMode);
    dialog.showAdd(original, consumer);
  }

  public void addEditor(ExternalCommand original, Runnable runnable) {
    final EditorDialog dialog = new EditorDialog(UiStrings.editText(), page.browseMode);
    dialog.showEdit(original, runnable);
  }

  /**
   * The generic overrides cast and forward to the typed methods above.
   */
  @Override
  public void addEditor(Object item, Runnable runnable) {
    addEditor((ExternalCommand) item, runnable);
  }

  @Override
  public void editEditor(@Nullable Object original, Consumer consumer) {
    editEditor((ExternalCommand) original, consumer);
  }

}
