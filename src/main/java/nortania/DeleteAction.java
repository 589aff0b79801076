/*
 * Offers deleting the selected paths of a FileItem2 context, but only when the context reports a
 * file and not a directory. The user confirms first, then the deletion runs through the TaskRunner
 * with progress and cancellation. Each path that is gone afterwards is collected. The returned
 * UiCallback then removes those paths from the context and refreshes the FileOperations.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class DeleteAction extends ContextAction {
  private static final Logger LOG = LoggerFactory.getLogger( "find.delete" );
  private final TaskRunner runner;
  private final SettingsProvider context5;
  private final FileOperations refresher;

  public DeleteAction( FileItem2 context, TaskRunner runner, SettingsProvider context5, FileOperations refresher ) {
    super( context );
    this.runner = runner;
    this.context5 = context5;
    this.refresher = refresher;
    register();
  }

  /**
   * Gates the action: isApplicable delegates here, so a directory, or anything that is not a file,
   * disables it.
   */
  protected boolean isDeletable( @NotNull FileItem2 item ) {
    return !item.isDirectory() && item.isFile();
  }

  protected void confirmAndDelete( @NotNull FileItem2 item ) {
    BrowseMode mode = runner.getOwner();
    // The set is read once, before confirming, so the task deletes exactly the paths counted or
    // named in the message.
    Set paths = item.getPaths();
    Confirmations.confirm( buildConfirmMessage( paths, item.isDirectory() ),
                           null,
                           mode,
                           () -> {
                             String opTitle = "Delete";
                             FileErrorDialogs dialogs
                               = new FileErrorDialogs( opTitle, null, context5, mode );
                             runner.run( opTitle,
                                         ( progress, cancel ) -> deleteSelected( paths, progress, cancel, dialogs ) );
                           } );
  }

  @NotNull
  private String buildConfirmMessage( Set items, boolean isDirectory ) {
    // A non-null path gives a named message, e.g. "Really delete file 'a.txt'?"; otherwise the
    // count is used, e.g. "Really delete 3 files?".
    Path path = ( Path )ListUtils.singleOrNull( items );
    StringBuilder message = new StringBuilder();
    message.append( "Really delete " );
    if( path != null ) {
      if( isDirectory ) {
        message.append( "directory" );
      } else {
        message.append( "file" );
      }
      message.append( " '" ).append( PathFormatter.format( path ) ).append( "'" );
    } else {
      message.append( items.size() ).append( ' ' );
      if( isDirectory ) {
        message.append( "directories" );
      } else {
        message.append( "files" );
      }
    }
    message.append( '?' );
    return message.toString();
  }

  @NotNull
  private UiCallback deleteSelected( Set paths,
                                     ProgressMonitor2 progress,
                                     CancelCheck cancel,
                                     ErrorHandler errors )
  {
    FileDeleter deleter = new FileDeleter( refresher );
    Set deleted = new HashSet( paths.size() );
    for( Path path : ( Iterable<Path> )new ProgressIterable( paths, progress ) ) {
      // Stops at cancellation, or when deleteFile reports that the error handler chose not to go
      // on; the path being handled then is not recorded.
      if( cancel.isCancelled() || !deleteFile( path, deleter, progress, errors ) ) {
        break;
      }
      if( !java.nio.file.Files.exists( path, java.nio.file.LinkOption.NOFOLLOW_LINKS ) ) { // one that failed (Continue) stays listed
        deleted.add( path );
      }
    }
    // Runs later with the owner and removes only paths confirmed missing, so rows for files that
    // survived stay visible.
    UiCallback result = owner -> {
      ( ( FileItem2 )getContext() ).removeItems( deleted );
      refresher.refresh();
    };
    return result;
  }

  /**
   * Returns true on success or when the handler lets the loop go on after an IOException, and
   * false to end the loop.
   */
  private boolean deleteFile( Path path, FileDeleter deleter, ProgressMonitor2 progress, ErrorHandler errors ) {
    LocalFile.LOG.debug( "Deleting file " + path );
    progress.setText( "Deleting " + path );
    try {
      deleter.deleteFile( path );
    } catch( IOException exception ) {
      LOG.warn( "Deleting file failed " + path, exception );
      if( !errors.onEntryDeleteFailed( path, exception ) ) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected void applyToContext( @NotNull Object context ) {
    confirmAndDelete( ( FileItem2 )context );
  }

  @Override
  protected boolean isApplicable( @NotNull Object context ) {
    return isDeletable( ( FileItem2 )context );
  }
}
