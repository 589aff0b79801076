/*
 * File walker that removes a tree through the sink: each file is deleted as it is visited and each
 * directory after all its entries, so folders come last.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class PathVisitorAdapter extends SimpleFileVisitor {
  
    final FileOperations consumer;

    PathVisitorAdapter(ArchiveContext owner, FileOperations sink) {
      consumer = sink;
    }

    public FileVisitResult visitFileEntry(Path file, BasicFileAttributes attrs) throws IOException {
      consumer.deleteFile(file);
      return super.visitFile(file, attrs);
    }

    public FileVisitResult postVisitEntry(Path dir, IOException exc) throws IOException {
      consumer.deleteFile(dir);
      // The superclass rethrows a non-null exc, so a directory whose listing failed is still
      // handed to deleteFile before the walk ends with that error.
      return super.postVisitDirectory(dir, exc);
    }

    // The raw supertype passes the paths as Object; forward them to the typed methods.
    @Override
    public FileVisitResult postVisitDirectory(Object dir, IOException exc) throws IOException {
      return postVisitEntry((Path) dir, exc);
    }

    @Override
    public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) throws IOException {
      return visitFileEntry((Path) file, attrs);
    }
  }
