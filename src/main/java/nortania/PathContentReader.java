/*
 * Supplies one file's bytes to a ContentConsumer: each read opens a new stream on the path,
 * returns what the consumer returns, and closes the stream even when consume throws.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class PathContentReader implements ContentSource {

  final Path path;

  PathContentReader( ComparisonTask model, Path path ) {
    this.path = path;
  }

  @Override
  public Object read( @NotNull ContentConsumer consumer ) throws IOException {
    try( InputStream inputStream = Files.newInputStream( path ) ) {
      return consumer.consume( inputStream );
    }
  }

}
