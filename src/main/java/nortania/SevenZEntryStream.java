/*
 * Each of the three write forms goes unchanged to owner.archive, with no buffering. Close and
 * flush keep OutputStream's defaults, which do nothing, so closing this stream leaves the owner's
 * archive open.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

// Forwards all writes to the current entry of the owner's 7z archive.
class SevenZEntryStream extends OutputStream {
  final SevenZWriter owner;

  SevenZEntryStream(SevenZWriter owner) {
    this.owner = owner;
  }

  @Override
  public void write(int b) throws IOException {
    owner.archive.write(b);
  }

  @Override
  public void write(@NotNull byte[] b) throws IOException {
    owner.archive.write(b);
  }

  @Override
  public void write(@NotNull byte[] b, int off, int len) throws IOException {
    // The offset and length are passed on unchecked, so bounds errors come from owner.archive.
    owner.archive.write(b, off, len);
  }
}
