/*
 * Preview pane showing the comparison of the node selected in the selection model. A selection
 * change shows that node at its first change, and model events schedule refreshes on the UI
 * thread. Loading an item or applying a new ComparisonConfig is handed as a task to a ThreadPool
 * built over the host executor.
 */
package nortania;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SynchronizePreview extends ComparisonView<FileDiffNode> {

  private final SelectionModel model;
  private final TaskExecutor executor;
  final PathLocker locks;
  final ComparisonTask comparisonTask;

  public SynchronizePreview( @NotNull Model items,
                             @NotNull ActionContext host,
                             @NotNull ChangeModel list,
                             @NotNull PathLocker buffer,
                             @NotNull Supplier selection,
                             @NotNull Supplier layout,
                             @NotNull SelectionModel config,
                             ViewHost main,
                             ToolSettings           configError )
  {
    super( host, main, items, configError );
    locks = buffer;
    model = config;
    config.addChangeListener( () -> showFirstChange() );
    list.addListener( new ModelListener2( this ) );
    executor = new ThreadPool( host.getExecutor(), 5 );
    comparisonTask = new ComparisonTask( getItems(), getModel(), selection, layout );
    register( comparisonTask );
  }

  @Override
  @NotNull
  protected String getTitle() {
    // With a current node the title reads Preview for, followed by its formatted relative path;
    // otherwise it is just Preview.
    StringBuilder buffer = new StringBuilder( "Preview" );
    FileDiffNode selection = getCurrent();
    if( selection != null ) {
      buffer.append( " for " );
      buffer.append( PathText.format( selection.getRelativePath() ) );
    }
    return buffer.toString();
  }

  @Override
  @Nullable
  protected FileDiffNode selectAdjacentChange( int configError ) {
    List items = model.getItems();
    FileDiffNode current = getCurrent();
    // configError is the step. With items [a, b, c, d] and b current, a step of 1 checks c then d,
    // and -1 checks a. When there is no current item in the list, a positive step starts at index
    // 0 and a negative one at the last index.
    int start = current == null ? -1 : items.indexOf( current );
    if( start < 0 ) {
      start = configError > 0 ? -1 : items.size();
    }
    int last = items.size() - 1;
    for( int i = start + configError; RangeCheck.isInRange( 0, i, last ); i += configError ) {
      FileDiffNode currentItem = ( FileDiffNode )items.get( i );
      // Only modified items whose contents differ qualify. Selecting one fires the selection
      // listener, which shows it at its first change.
      if( currentItem.getChangeKind() == ChangeKind2.MODIFIED
          && !currentItem.isSameContent() )
      {
        model.select( currentItem );
        return currentItem;
      }
    }
    return null;
  }

  @Override
  @NotNull
  protected ArchivePath getItemState( @NotNull FileDiffNode item ) {
    ArchivePath relativePath = item.getRelativePath();
    return relativePath;
  }

  @Override
  protected void reset() {
    comparisonTask.clearContents();
    refresh();
  }

  @Override
  protected void refreshItem( @NotNull FileDiffNode node,
                              @NotNull RefreshMode mode,
                              @NotNull ComparisonConfig config,
                              boolean forceRefresh )
  {
    executor.submit( new ItemLoadTask( this, node, config, forceRefresh, mode ) );
  }

  @Override
  protected void setMode( @NotNull ComparisonConfig configError ) {
    executor.submit( new ItemApplyTask( this, configError ) );
  }

  public void refreshView() {
    reload();
  }

  public void updateView() {
    update();
  }

  final void scheduleRefresh() {
    UiThread.runLater( () -> refresh(), model );
  }

  private void showFirstChange() {
    // An empty selection clears the pane; otherwise only the first selected node is shown.
    FileDiffNode item = model.getSelection().size() > 0
      ? ( FileDiffNode )model.getFirstSelection()
      : null;
    if( item == null ) {
      showNothing();
    } else {
      show( item, RefreshMode.TO_FIRST_CHANGE );
    }
  }

}
