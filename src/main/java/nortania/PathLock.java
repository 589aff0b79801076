/*
 * Value object for a locked path. Two locks are equal exactly when they have the same class and
 * equal paths, and the hash is the path's, so it agrees with equals.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PathLock {

  private final Path path;

  public PathLock( @NotNull Path path ) {
    this.path = path;
  }

  @Override
  public boolean equals( @Nullable Object obj ) {
    if( obj == null || obj.getClass() != getClass() ) {
      return false;
    }
    PathLock other = ( PathLock )obj;
    return path.equals( other.path );
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

}
