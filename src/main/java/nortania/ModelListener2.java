/*
 * Refreshes the preview on model events. An item change counts only when it is the very object
 * currently shown, while a reset always schedules a refresh after UiThread.ensureUpdated.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ModelListener2 implements ModelListener {

  final SynchronizePreview  view;

  ModelListener2( SynchronizePreview view ) {
    this.view = view;
  }

  @Override
  public void onItemChanged( @NotNull FileDiffNode item,
                             boolean itemState,
                             boolean remove )
  {
    if( item == view.getCurrent() ) {
      view.scheduleRefresh();
    }
  }

  @Override
  public void onReset() {
    UiThread.ensureUpdated();
    view.scheduleRefresh();
  }

}
