/*
 * Offers showing a single selected file in the system file view. It is applicable only when the
 * context is not a directory and has a path, and it passes the runner and its owner to the
 * explorer's file actions.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class RevealAction extends ContextAction {
  private final Explorer explorer;
  private final TaskRunner runner;

  public RevealAction( Explorer explorer, TaskRunner runner, FileItem2 context ) {
    super( context );
    this.explorer = explorer;
    this.runner = runner;
    register();
  }

  protected boolean isRevealable( @NotNull FileItem2 item ) {
    return !item.isDirectory() && item.getPath() != null;
  }

  protected void reveal( @NotNull FileItem2 item ) {
    Path path = item.getPath();
    // The path is checked again because it may have changed since the applicability check.
    if( path == null ) {
      return;
    }
    explorer.getFileActions().reveal( path, runner, runner.getOwner(), null );
  }

  @Override
  protected void applyToContext(@NotNull Object context) {
    reveal((FileItem2) context);
  }

  @Override
  protected boolean isApplicable(@NotNull Object context) {
    return isRevealable( ( FileItem2 )context );
  }
}
