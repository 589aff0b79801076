/*
 * Carries in final fields what one archive run needs: the tree, name, label, overwrite flag, file
 * sink and executor.
 */
package nortania;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

final class ArchiveJob {

  public final ArchiveTree tree;
  public final String name;
  public final String label;
  final boolean overwrite;
  public final FileOperations sink;
  private final Supplier pathSupplier;
  public final Executor executor;
  
  public ArchiveJob(ArchiveTree tree, String name, String label, boolean overwrite, FileOperations sink, Supplier pathSupplier, Executor executor) {
    this.tree = tree;
    this.name = name;
    this.label = label;
    this.overwrite = overwrite;
    this.sink = sink;
    this.pathSupplier = pathSupplier;
    this.executor = executor;
  }

  public Path getPath() {
    // The path is asked from the supplier on each call, not stored; a supplier result that is not
    // a Path fails with ClassCastException.
    return (Path) pathSupplier.get();
  }
}
