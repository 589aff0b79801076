/*
 * Renders the Path column: the parent folder relative to the search root in the cell, and the
 * absolute parent as the column text.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class PathColumn extends AbstractRenderer {
  final FindPanel owner;

  PathColumn(FindPanel owner, String id) {
    super( id );
    this.owner = owner;
    fillStyle( ColumnStyles.TEXT );
  }

  protected void fillText( @NotNull FileEntry entry, @NotNull CellRenderer cell ) {
    Path parent = entry.path.getParent();
    // E.g. root /a and entry /a/b/c.txt show "b"; an entry directly in /a relativizes to "" and
    // shows ".".
    String relative = owner.root.relativize( parent ).toString();
    cell.setText( relative.isEmpty() ? "." : relative );
  }

  public String getPath( @NotNull FileEntry entry ) {
    return entry.path.getParent().toString();
  }

  public int comparePaths( @NotNull FileEntry entry1, @NotNull FileEntry entry2, boolean ascending ) {
    return compare( entry1, entry2, ascending );
  }

  @Override
  protected void fillText(@NotNull Object o, @NotNull CellRenderer cell) {
    fillText((FileEntry) o, cell);
  }

  @Override
  public String getText(@NotNull Object o) {
    return getPath((FileEntry) o);
  }

  @Override
  public int comparePaths(@NotNull Object o1, @NotNull Object o2, boolean b) {
    return comparePaths( (FileEntry) o1, (FileEntry) o2, b );
  }
}
