/*
 * Decides whether two paths hold byte-for-byte equal regular files. areFilesEqual settles the
 * simple cases from the paths and their sizes. Only when those do not decide does it open both
 * files and compare the streams in 64 KiB blocks, counting any read error as a difference.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

final class FileComparator {

  public static boolean areFilesEqual( Path leftPath, Path rightPath ) {
    // The same Path object is equal without touching the disk, while a null, missing or
    // non-regular side is never equal.
    if( leftPath == rightPath ) {
      return true;
    }
    if( leftPath == null || rightPath == null ) {
      return false;
    }
    if( !Files.isRegularFile( leftPath ) || !Files.isRegularFile( rightPath ) ) {
      return false;
    }
    // For example, sizes 5000 and 6000 return false at once, but sizes 0 and 10 are read, because
    // the smaller size is not above 4096.
    if( PathUtils.getSize( leftPath ) != PathUtils.getSize( rightPath ) && Math.min( PathUtils.getSize( leftPath ), PathUtils.getSize( rightPath ) ) > 4096 ) { // a /proc file tells 0 bytes, a /sys file 4096: a small one is read
      return false;
    }
    return contentsEqual( new PathFileSource( leftPath ), new PathFileSource( rightPath ) );
  }

  private static boolean contentsEqual( FileSource leftSource, FileSource rightSource ) {
    if( leftSource == rightSource ) {
      return true;
    }
    if( leftSource == null || rightSource == null ) {
      return false;
    }
    try (
      InputStream left = new BufferedInputStream( leftSource.open(), 0x10000 );
      InputStream right = new BufferedInputStream( rightSource.open(), 0x10000 )
    ) {
      return streamsEqual( left, right );
    } catch( IOException e ) {
      return false;
    }
  }

  private static boolean streamsEqual( InputStream left, InputStream right ) throws IOException {
    // block by block first: byte by byte took seconds for each 100 MB
    byte[] leftBlock = new byte[0x10000];
    byte[] rightBlock = new byte[0x10000];
    for( int n; ( n = left.readNBytes( leftBlock, 0, leftBlock.length ) ) > 0; ) {
      // readNBytes reads until n bytes or end of stream, so a right stream shorter than the left
      // returns fewer than n and ends the comparison.
      if( right.readNBytes( rightBlock, 0, n ) != n || !Arrays.equals( leftBlock, 0, n, rightBlock, 0, n ) ) {
        return false;
      }
    }
    // The left stream is exhausted here, so the first pass compares -1 with right.read(), and any
    // byte left on the right makes the files differ.
    int leftByte;
    do {
      leftByte = left.read();
      if( leftByte != right.read() ) {
        return false;
      }
    } while( leftByte != -1 );
    return true;
  }
}
