/*
 * Background task that applies a new ComparisonConfig to the preview's comparison task. Only when
 * setMode returns true does it refresh the preview, through runTask on the UI thread.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ItemApplyTask implements BackgroundTask {

  final ComparisonConfig context;
  final SynchronizePreview view;

  ItemApplyTask( SynchronizePreview view, ComparisonConfig context ) {
    this.view = view;
    this.context = context;
  }

  @Override
  public String getName() {
    return "ChangesView";
  }

  @Override
  public void run( @NotNull CancelCheck cancelCheck ) throws ReadException {
    if( !view.comparisonTask.setMode( context ) ) {
      return;
    }
    view.runOnUi( () -> view.runTask( () -> view.refresh(), null ) );
  }

}
