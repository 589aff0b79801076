/*
 * Lets a FileDiffNode claim both of its paths together, so two nodes sharing a path never hold it
 * at the same time. tryLock fails at once when either path is taken. lock waits on this object's
 * monitor until both paths are free, and unlock frees both and wakes every waiter.
 */
package nortania;

import java.nio.file.Path;
import java.util.Map;

public final class PathLocker {

  private final Map locks = new MapFactory( HashStrategies.DEFAULT );

  public synchronized boolean tryLock( FileDiffNode node ) {
    if( !isLocked( node.getLeftPath() ) && !isLocked( node.getRightPath() ) ) {
      lock( node );
      return true;
    }
    return false;
  }

  public synchronized void lock( FileDiffNode node ) {
    // An interrupt does not end the wait: the exception is swallowed and the loop checks both
    // paths again.
    while( isLocked( node.getLeftPath() ) || isLocked( node.getRightPath() ) ) {
      try {
        wait();
      } catch( InterruptedException e ) {
        // ignore
      }
    }
    acquire( node.getLeftPath() );
    acquire( node.getRightPath() );
  }

  public synchronized void unlock( FileDiffNode node ) {
    try {
      release( node.getLeftPath() );
    } finally {
      release( node.getRightPath() );
    }
  }

  private void release( Path path ) {
    PathLock lock = ( PathLock )locks.get( path );
    Check.notNull( lock );
    locks.remove( path );
    notifyAll();
  }

  private void acquire( Path path ) {
    PathLock lock = new PathLock( path );
    locks.put( path, lock );
  }

  private boolean isLocked( Path path ) {
    return locks.containsKey( path );
  }

}
