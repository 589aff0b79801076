/*
 * Offers moving the selected files of a FileItem2 context to the trash. TrashHelper handles the
 * confirmation, then a task on the runner trashes the paths one at a time. A UiCallback removes
 * the trashed ones from the context and refreshes.
 */
package nortania;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class TrashAction extends ContextAction {
  private final TaskRunner runner;
  private final OptionStore options;
  private final FileOperations refresher;

  public TrashAction( FileItem2 context,
                      TaskRunner runner,
                      OptionStore options,
                      FileOperations refresher )
  {
    super( context );
    this.runner = runner;
    this.options = options;
    this.refresher = refresher;
    register();
  }

  /**
   * The same gate as deletion: only a file that is not a directory.
   */
  protected boolean isDeletable( @NotNull FileItem2 item ) {
    return !item.isDirectory() && item.isFile();
  }

  protected void confirmAndTrash( @NotNull FileItem2 item ) {
    BrowseMode mode = runner.getOwner();
    TrashHelper.confirm( item.getPaths(),
                         false,
                         null,
                         options,
                         mode,
                         () -> runner.run( "Delete to Trash",
      ( progress, cancel ) -> trashSelected( item.getPaths(), progress, cancel, mode ) ) );
  }

  @NotNull
  private UiCallback trashSelected( Set paths, ProgressMonitor2 progress, CancelCheck cancel, BrowseMode mode ) {
    Set deleted = new HashSet( paths.size() );
    for( Path path : ( Iterable<Path> )new ProgressIterable( paths, progress ) ) {
      if( cancel.isCancelled() ) {
        break;
      }
      // Stops at the first path TrashHelper could not trash; that path and all later ones stay
      // listed.
      if( !TrashHelper.trash( path, refresher, mode ) ) {
        break;
      }
      deleted.add( path );
    }
    // Applied later on the owner, it drops only the trashed paths and refreshes the file view.
    UiCallback result = owner -> {
      ( ( FileItem2 )getContext() ).removeItems( deleted );
      refresher.refresh();
    };
    return result;
  }
  @Override
  protected void applyToContext( @NotNull Object context ) {
    confirmAndTrash( ( FileItem2 )context );
  }

  @Override
  protected boolean isApplicable( @NotNull Object context ) {
    return isDeletable( ( FileItem2 )context );
  }
}
