/*
 * Builds the comparison contents for one FileDiffNode. Each side is read straight from its file
 * when that path is a regular file, decoded with the codec of the encoding its supplier gives at
 * that moment, and wrapped by the result factory into a ComparisonItem tied to the node. compare
 * hands this work to updateContents of the base model with empty settings and the given
 * CancelCheck, so a new encoding choice takes effect on the next compare.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ComparisonTask extends DiffContentsModel {

  /**
   * Both suppliers are read on every compare call, and each must yield a FileEncoding or the cast
   * in compare throws ClassCastException.
   */
  private final Supplier leftSupplier;
  private final Supplier rightSupplier;
  private final TextPredicate buffer;

  public ComparisonTask( List items,
                         Model model,
                         Supplier leftEncoding,
                         Supplier rightEncoding )
  {
    super( items, model, SilentContentSource.INSTANCE );
    this.leftSupplier = leftEncoding;
    this.rightSupplier = rightEncoding;
    // Built once and passed to every createContents call of this task, so it is shared across all
    // comparisons.
    buffer = new TextPredicate( 0x80000 );
  }

  public boolean compare( FileDiffNode node,
                          ComparisonConfig context,
                          boolean isFirstComparison,
                          CancelCheck cancelCheck )
    throws ReadException
  {
    return updateContents( contentSource -> {

      Path leftPath = node.getLeftPath();
      Path rightPath = node.getRightPath();
      Codec leftCodec = (( FileEncoding )leftSupplier.get()).toCodec();
      Codec rightCodec = (( FileEncoding )rightSupplier.get()).toCodec();

      // The side readers come from createContentReader, which yields null for a path that is not a
      // regular file; every other optional argument here is null or false.
      return DiffContentsModel.createContents( buffer,
                                               leftCodec,
                                               rightCodec,
                                               null,
                                               null,
                                               createContentReader( leftPath ),
                                               createContentReader( rightPath ),
                                               null,
                                               null,
                                               null,
                                               null,
                                               false,
                                               false,
                                               cancelCheck,
                                               createResultFactory( node ),
                                               contentSource );

    }, Settings.EMPTY, context, isFirstComparison, false, cancelCheck );
  }

  @NotNull
  private FileContentsFactory createResultFactory( FileDiffNode node ) {
    // Identifiers and labels are dropped. The lambda's leftCodec and rightCodec become the item's
    // encodings, identical becomes its leftCodec flag, and the fingerprint is built from
    // leftEncoding and rightEncoding.
    FileContentsFactory factory = ( leftLines,
                                    rightLines,
                                    leftTable,
                                    rightTable,
                                    unifiedTable,
                                    leftIdentifier,
                                    rightIdentifier,
                                    leftLabel,
                                    rightLabel,
                                    leftEncoding,
                                    rightEncoding,
                                    leftCodec,
                                    rightCodec,
                                    identical ) -> {
      String fingerprint = describeVersions( leftEncoding, rightEncoding );
      return new ComparisonItem( leftLines,
                                 rightLines,
                                 leftTable,
                                 rightTable,
                                 unifiedTable,
                                 leftCodec,
                                 rightCodec,
                                 identical,
                                 node,
                                 fingerprint );
    };
    return factory;
  }

  private String describeVersions( Encoding leftVersion, Encoding rightVersion ) {
    // Compared by reference: one shared object e gives just e's text, while two distinct objects a
    // and b, even if equal, give a + " vs. " + b. If both are null, toString throws
    // NullPointerException.
    if( leftVersion == rightVersion ) {
      return leftVersion.toString();
    }
    return leftVersion + " vs. " + rightVersion;
  }

  @Nullable
  private ContentSource createContentReader( @NotNull Path path ) {
    // Missing paths and directories are not regular files, so they yield null instead of a reader.
    if( !Files.isRegularFile( path ) ) {
      return null;
    }
    return normalizeOptions( new PathContentReader( this, path ) );
  }

}
