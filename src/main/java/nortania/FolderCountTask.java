/*
 * Connects the find panel to the shared counting machinery. Each run builds a filter from the
 * panel, walks the panel's root collecting matching entries into a Counter bound to the table, and
 * reports the total on the progress bar when the walk finishes.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

class FolderCountTask extends AbstractCountTask {
  private final TableView table;
  final FindPanel owner;

    public FolderCountTask( FindPanel owner, TableView table ) {
      super( owner.executor, table );
      this.owner = owner;
      this.table = table;
  }

  @Override
  @Nullable
  protected CountTask createTask() {
    Predicate filter = owner.buildFilter();
    // No pattern yields no task, so nothing runs.
    if( filter == null ) {
      return null;
    }
    Counter counter = new Counter( table );
    FolderWalker walker = new FolderWalker( filter,
                                          ( BiConsumer<Path, BasicFileAttributes> )( path, attributes )
      -> counter.add( new FileEntry( path, attributes ) ) );
    // Runs off the UI thread with the cancel check; the progress bar is taken when the run starts,
    // not when the task is built.
    return cancel -> {
      ProgressBar2 progress = ( ProgressBar2 )owner.progressSupplier.get();
      if( walker.walk( owner.root, progress, cancel ) ) {
        // Only a walk that returns true gets a summary; formatting gives e.g. "1 entry found" or,
        // with comma grouping, "1,500 entries found".
        return () -> {
          String message = DecimalFormat.getIntegerInstance().format( counter.count() ) + ( counter.count() == 1 ? " entry found" : " entries found" ); // files and folders whose names match
          progress.setText( message );
        };
      }
      return null;
    };
  }
}
