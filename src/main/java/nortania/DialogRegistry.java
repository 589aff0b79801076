/*
 * Hands out dialog owners and finds the shell that new dialogs attach to. ownerFor wraps a shell
 * in a ShellOwner and hooks its close event, while the default owner follows whatever
 * findActiveShell reports. findShell searches the display's shells depth-first for an
 * application-modal shell without children. findChildShell follows a shell's modal children down
 * to the deepest one. runPendingTasks runs queued tasks outside the lock.
 */
package nortania;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialogRegistry {

  public static void activateOwner(final @NotNull DialogOwner owner) {
    Shell shell = owner.getShell();
    if (shell != null) {
      shell.setActive();
    }
  }

  private final Map<Shell, DialogOwner> registered;
  private final List tasks;
  private final DialogOwner activeOwner;
  private final Listener disposeListener;
  /**
   * Updated from the UI thread's active-shell listener: true while any shell is active.
   */
  private boolean shellActive;

  public DialogRegistry() {
    this.registered = new HashMap();
    this.tasks = new LinkedList();
    this.activeOwner = new ActiveShellOwner(this);
    this.disposeListener = event -> {
      Shell shell = (Shell) Check.notNull((Shell) event.widget);
      registered.remove(shell);
    };

    UiThread.addActiveShellListener((prev, current) -> {
      shellActive = current != null;
    });
  }

  public DialogOwner getDefaultOwner() {
    return activeOwner;
  }

  public DialogOwner getActive() {
    return getDefaultOwner();
  }

  public DialogOwner createOwner(final @NotNull Shell shell) {
    return ownerFor(shell);
  }

  public void beforeOpen() {
    runPendingTasks();
  }

  public synchronized DialogOwner ownerFor(final @NotNull Shell shell) {
    // The map must not already hold the shell; the close listener removes it from the map again.
    Check.isTrue(!registered.containsKey(shell));

    shell.addListener(SWT.Close, disposeListener);

    return new ShellOwner(this, shell);
  }

  public void runPendingTasks() {
    Task2[] copy;
    synchronized (this) {
      if (tasks.isEmpty()) {
        return;
      }
      // Copied under the lock and run outside it, so a task can touch the registry without
      // blocking on its monitor.
      copy = (Task2[]) tasks.toArray(new Task2[0]);
    }

    for (Task2 task : copy) {
      task.run();
    }
  }

  final @Nullable Shell findActiveShell() {
    return findShell(null);
  }

  /**
   * Example: display shells A, without children and not application-modal, and B, whose only child
   * C is application-modal and has no children. A yields null, B recurses into C, and C is
   * returned. Disposed and disposing shells are skipped.
   */
  private @Nullable Shell findShell(@Nullable Shell shell) {
    Shell[] shells = shell != null ? shell.getShells() : Display.getCurrent().getShells();

    if (shells.length == 0) {
      return shell != null && (shell.getStyle() & SWT.APPLICATION_MODAL) != 0 ? shell : null;
    }

    for (Shell shell1 : shells) {
      if (!shell1.isDisposed() && !BaseDialog.isDisposing(shell1)) {
        shell = findShell(shell1);
        if (shell != null) {
          return shell;
        }
      }
    }
    return null;
  }

  /**
   * Takes the first non-disposing child that is application- or primary-modal and recurses into
   * it, returning the deepest such descendant. Later children are not examined, and null means no
   * child qualifies.
   */
  final @Nullable Shell findChildShell(@NotNull Shell parent) {
    if (parent.isDisposed()) {
      return null;
    } else {
      Shell[] children = parent.getShells();
      int count = children.length;

      for (int index = 0; index < count; ++index) {
        Shell child = children[index];
        Check.isTrue(!child.isDisposed());
        if (!BaseDialog.isDisposing(child)
            && (child.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL)) != 0) {
          child = this.findChildShell(child);
          return child != null ? child : children[index];
        }
      }

      return null;
    }
  }
}
