/*
 * Renders and supplies the Name column text, the last path element of each FileEntry.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameColumn extends AbstractColumn {
  final FindPanel owner;

 NameColumn(FindPanel owner, String id) {
   super(id);
   this.owner = owner;
 }

  public SizedPainter createCell( @NotNull FileEntry entry ) {
    // The symbolic-link flag is passed so the layout can mark links differently.
    return owner.actionHandler
      .createLayout( getFileName( entry ), true, entry.symbolicLink, DisplayUtil.current() );
  }

  public String getFileName( @NotNull FileEntry entry ) {
    return entry.path.getFileName().toString();
  }

  @Override
  public String getText(@NotNull Object o) {
    return getFileName((FileEntry) o);
  }

  @Override
  public SizedPainter createCell(@NotNull Object o) {
    return createCell((FileEntry) o);
  }
}
