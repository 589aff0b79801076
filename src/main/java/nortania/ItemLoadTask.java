package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ItemLoadTask implements BackgroundTask {

  final FileDiffNode item;
  final ComparisonConfig context;
  final boolean force;
  final RefreshMode direction;
  final SynchronizePreview view;

  ItemLoadTask( SynchronizePreview view,
          FileDiffNode item,
          ComparisonConfig context,
          boolean isFirstComparison,
          RefreshMode direction )
  {
    this.view = view;
    this.item = item;
    this.context = context;
    this.force = isFirstComparison;
    this.direction = direction;
  }

  @Override
  public String getName() {
    return "ChangesView";
  }

  @Override
  public void run( @NotNull CancelCheck cancelCheck ) throws ReadException {
    boolean changed;
    view.locks.lock( item );
    try {
      FileSnapshot error = readResult( item.getLeftPath() );
      FileSnapshot warning = readResult( item.getRightPath() );
      // an image against a file that is there but no image showed 'vs. none': both get the compare's view, as in the file compare
      if( ( error != null || Files.notExists( item.getLeftPath() ) ) && ( warning != null || Files.notExists( item.getRightPath() ) ) ) {
        ArchivePath relativePath = view.getItemState( item );
        view.runOnUi( () -> {
          if( view.getCurrent() == item ) {  // an image decoded after another file was chosen showed over that file's lines
            view.showResult( new LoadResult( error, warning, relativePath ) );
          }
        } );
        return;
      }
      changed = view.comparisonTask.compare( item, context, force, cancelCheck );
    } finally {
      view.locks.unlock( item );
    }
    // the view is refreshed only after both paths have been released
    if( changed ) {
      view.runOnUi( () -> view.refreshAll( direction, false ) );
    }
  }

  @Nullable
  private FileSnapshot readResult( Path path ) {
    if( Files.isRegularFile( path ) ) {
      try( InputStream inputStream = Files.newInputStream( path ) ) {
        // a text file that SWT also decodes (XPM, XBM, PBM P1) showed only its size, not its changed lines
        if( new TextPredicate( 0x80000 ).evaluate( new Codec( StandardCharsets.UTF_8 ), ContentSource.of( path ) ) == null ) {
          return null;
        }
        // SWT reads the whole file for an image: one over 2 GB failed with OutOfMemoryError and left the preview blank;
        // so did 30000 x 30000 pixels, its decoder's array size overflowing (not an SWTException)
        return Files.size( path ) > Integer.MAX_VALUE - 8 ? null : FileSnapshot.read( inputStream );
      } catch( RuntimeException | IOException | OutOfMemoryError e )  {  // an image too big for the memory (20000 x 20000 pixels at -Xmx2g) left the preview blank: shown as a file SWT can't read
        return null;
      }
    }
    return null;
  }

}
