/*
 * Holds the decoded left and right text of one node's comparison, together with the tables the
 * base class keeps. Two items count as the same when their node's left and right paths are equal,
 * and the fingerprint is the description string handed in by the creator.
 */
package nortania;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

class ComparisonItem extends FileContents {

  private final String description;
  private final FileDiffNode node;

  public ComparisonItem( TextLines leftLines,
                         TextLines rightLines,
                         boolean leftTable,
                         boolean rightTable,
                         @Nullable String unifiedTable,
                         Encoding leftEncoding,
                         Encoding rightEncoding,
                         boolean leftCodec,
                         FileDiffNode node,
                         String rightCodec )
  {
    // Identifiers and labels go to the base class as null, and both trailing charsets are fixed to
    // UTF-8, while the encodings and the leftCodec flag pass through unchanged.
    super( leftLines,
           rightLines,
           leftTable,
           rightTable,
           unifiedTable,
           null,
           null,
           null,
           null,
           leftEncoding,
           rightEncoding,
           leftCodec,
           StandardCharsets.UTF_8,
           StandardCharsets.UTF_8 );
    this.node = node;
    description = rightCodec;
  }

  @Override
  protected Object identity() {
    return new Pair( node.getLeftPath(), node.getRightPath() );
  }

  @Override
  protected boolean matches( FileContents leftLines ) {
    // The argument must be a ComparisonItem, because any other FileContents subclass makes this
    // cast throw ClassCastException.
    FileDiffNode node = (( ComparisonItem )leftLines).node;
    return Objects.equals( this.node.getLeftPath(), node.getLeftPath() )
        && Objects.equals( this.node.getRightPath(), node.getRightPath() );
  }

  @Override
  protected String getFingerprint() {
    return description;
  }

  @Override
  protected String getLabel() {
    return null;
  }

  @Override
  @Nullable
  protected String getPath() {
    return null;
  }

}
