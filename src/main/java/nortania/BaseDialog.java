/*
 * Wraps one SWT shell as a dialog. The constructor takes the parent and style from the owner. open
 * builds the contents, sizes and positions the shell and shows it. close stores an option and
 * disposes the shell through onClosing, and disposeShell then passes that option to the handler
 * given to open. A static nesting counter lets callers queue open calls and replay them on the UI
 * thread when the outermost setDeferring(false) runs.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for dialogs with unique tracking of SWT Shell.
 */
public abstract class BaseDialog implements Disposable {

  static final Shortcut defaultFlags = Shortcut.create(SWT.COMMAND, 'W');

  /**
   * True only on Linux when the desktop name is one of the two listed; open passes it as the
   * argument when it reads the force-activation property.
   */
  private static final boolean deepinOrMate;
  private static final BooleanProperty forceActiveProperty = new ForceActiveProperty();

  /**
   * Captured at construction so a missing-title warning in showDialog points at where the dialog
   * was created, not where it was opened.
   */
  private final Throwable creationTrace;

  private final DialogOwner owner;
  final Shell shell;
  private final @NotNull String dialogName;

  private @Nullable Control anchor;
  String description;
  private String title;
  /**
   * Starts at -1, which optionName labels Cancel, so a dialog disposed through disposeShell before
   * any close call reports -1 to its handler.
   */
  private int option;
  private PlacementState placement;
  private boolean forceActivate;
  private OptionHandler optionHandler;

  static {
    boolean result = false;
    if (Platform.isLinux()) {
      String desktop = Platform.getDesktop();
      if (Arrays.asList("deepin", "mate").contains(desktop)) {
        result = true;
      }
    }
    deepinOrMate = result;
  }

  /**
   * Nesting counter: each true call increments the depth, and each false call decrements it. Only
   * a false call that brings the depth to zero or below replays the queued opens. Example: true,
   * true, false leaves depth 1 and returns; the next false drops it to 0, posts every queued open
   * through execLater with its shell, and empties the queue.
   */
  public static void setDeferring(boolean deferring) {
    if (deferring) {
      deferDepth++;
    } else {
      if (--deferDepth > 0) {
        return;
      }

      for (Pair deferred : (List<Pair>) deferredShows) {
        UiThread.execLater((Runnable) deferred.first, (Control) deferred.second);
      }

      deferredShows.clear();
    }
  }

  /**
   * Reads the marker that the dispose listener in open sets before owner and subclass cleanup run,
   * so registry searches skip shells that are being torn down.
   */
  static boolean isDisposing(Shell shell) {
    /*
     * Marker set while the dialog's shell is being disposed.
     */
    return shell.getData("miratra.disposing") == Boolean.TRUE;
  }

  /**
   * Must run on the UI thread with a name of at least one character.
   */
  protected BaseDialog(int style, @NotNull String name, @NotNull DialogOwner owner) {
    this.creationTrace = new Throwable();
    this.option = -1;

    UiThread.checkUiThread();

    Check.isTrue(name.length() >= 1);

    // The owner chooses the parent; a parent that is already disposed counts as no parent.
    Shell parentShell = owner.getShell();
    if (parentShell != null && parentShell.isDisposed()) {
      parentShell = null;
    }

    this.dialogName = name;

    if (parentShell != null) {
      // A parent with the SWT.MIN bit passes no modality on; any other application-modal parent
      // makes the child application-modal as well.
      Shell outerShell = (parentShell.getStyle() & SWT.MIN) != 0 ? null : parentShell;
      if (outerShell != null) {
        if ((outerShell.getStyle() & SWT.APPLICATION_MODAL) != 0) {
          style |= SWT.APPLICATION_MODAL;
        }
      }
    }

    if (Platform.isLinux()) {
      style &= ~SWT.TOOL;
    }

    // Global-fallback owners such as ActiveShellOwner always yield application-modal dialogs.
    if (owner.usesGlobalFallback()) {
      style |= SWT.APPLICATION_MODAL;
    }

    // Every dialog ends up modal. Example: style SWT.CLOSE with a plain parent and a ShellOwner
    // gives CLOSE | PRIMARY_MODAL, while the same call with an ActiveShellOwner gives CLOSE |
    // APPLICATION_MODAL.
    if ((style & SWT.APPLICATION_MODAL) == 0) {
      style |= SWT.PRIMARY_MODAL;
    }

    this.shell =
        parentShell != null ? new Shell(parentShell, style) : new Shell(Display.getDefault(), style);
    this.shell.setImages(AppImages.getWindowImages());
    UiThread.getShellTracker().track(shell);

    /*
     * Without a parent the new shell itself becomes the owner.
     */
    if (parentShell == null) {
      // Registers the new shell and replaces the passed-in owner with one bound to it; ownerFor
      // asserts that the shell is not already registered.
      owner = UiThread.getDialogRegistry().ownerFor(this.shell);
    }

    this.owner = owner;

    // A single listener handles activation, close, move and resize. Traversal, and key-down on
    // macOS, are only wired when the style has a close box.
    DialogListener listener = new DialogListener(this);
    this.shell.addListener(SWT.Activate, listener);
    this.shell.addListener(SWT.Close, listener);
    this.shell.addListener(SWT.Move, listener);
    this.shell.addListener(SWT.Resize, listener);

    if ((style & SWT.CLOSE) != 0) {
      this.shell.addListener(SWT.Traverse, listener);

      if (Platform.isMac()) {
        this.shell.addListener(SWT.KeyDown, listener);
      }
    }

    // The ignore marker on the parent is copied to the child. The window key joins the dialog
    // widget-type code with the name converted by toKey.
    if (parentShell != null
        && parentShell.getData("smartgit.wndIgnore") != null) {
      this.shell.setData("smartgit.wndIgnore", "");
    }
    this.shell.setData("smartgit.wndKey", WidgetType.dialog.getCode() + StringUtil.toKey(name));
  }

  @Override
  public final boolean isDisposed() {
    return shell.isDisposed();
  }

  @Override
  public String toString() {
    // Used in the log descriptions; before setTitle runs, the text ends in "- null".
    StringBuilder builder = new StringBuilder();
    if (DebugUtil.showClassNames) {
      builder.append(getClass().getName());
      builder.append(" ");
    }

    builder.append(DebugUtil.identityOf(this));
    builder.append(" - ");
    builder.append(title);
    return builder.toString();
  }

  protected abstract void createContents(@NotNull Shell shell);

  public final @NotNull String getDialogName() {
    return dialogName;
  }

  public final String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;

    // The decorator sees the raw title on every platform; only non-macOS shells also get the
    // translated text as their native title.
    TitleDecorator.apply(title, this, shell);
    if (!Platform.isMac()) {
      shell.setText(Translator.translate2(title, WidgetType.windowTitle, shell));
    }
  }

  public final PlacementState getPlacement() {
    return placement;
  }

  public void setPlacement(@NotNull String key, @NotNull PlacementResolver resolver) {
    // A placement replaces the default centering in positionShell, and saveLocation writes the
    // shell back to it.
    placement = resolver.resolve(key);
  }

  public void setPlacementWithOption(@NotNull String key, int option, @NotNull PlacementResolver resolver) {
    placement = resolver.resolveWithOption(key, option);
  }

  public void setAnchor(@Nullable Control anchor) {
    this.anchor = anchor;
  }

  public boolean isVisible() {
    return shell.isVisible();
  }

  public final @NotNull DialogOwner getOwner() {
    return owner;
  }

  public final @NotNull Shell getShell() {
    return shell;
  }

  public void forceActivate() {
    // Only sets a flag; it takes effect when open schedules the delayed bring-to-front.
    forceActivate = true;
  }

  protected final void setDefaultButton(Button button) {
    shell.setDefaultButton(button);
  }

  /**
   * Shows the dialog in non-blocking mode.
   */
  public final void open(@NotNull OptionHandler handler) {
    UiThread.checkUiThread();

    // While the static flag is set, the call is reposted to the event queue with the shell and
    // runs again from there.
    if (deferring) {
      UiThread.execLater(() -> {
        open(handler);
      }, shell);
      return;
    }

    // Inside a setDeferring(true) block the call is queued and replayed when the outermost block
    // ends.
    if (deferDepth > 0) {
      deferredShows.add(new Pair((Runnable) () -> {
        open(handler);
      }, shell));
      return;
    }

    // Contents are built, sized and positioned before the handler is stored and before the owner
    // is asked, so a refused dialog has still created its contents.
    showDialog();

    // A second open on the same dialog fails this check after showDialog has already run again.
    Check.isTrue(optionHandler == null);
    optionHandler = handler;

    // Captured before showing; a parentless dialog opened while another shell is active gets the
    // delayed activation below.
    Shell parent = (Shell) shell.getParent();

    shell.addListener(SWT.Dispose, new Listener() {
      @Override
      public void handleEvent(Event event) {
        Logger log = getLog();
        if (hasChildDialogs()) {
          log.warnWithTrace(
              "Disposing dialog with child dialog(s) - " + description + " " + BaseDialog.this.toString(),
              new Throwable());
        }

        // The marker is set before owner and subclass cleanup, so findShell and findChildShell
        // already skip this shell while that cleanup runs.
        Check.isTrue(shell.getData("miratra.disposing") == null);
        shell.setData("miratra.disposing", Boolean.TRUE);
        log.info("Disposing dialog " + description);

        Flags.release(shell);
        owner.onDialogDisposed(BaseDialog.this);
        onDisposed();

        log.info("Cleaned up dialog " + description);
      }
    });

    // A refused dialog is disposed at once, and disposeShell still hands the current option, -1
    // unless close ran earlier, to the handler just stored.
    if (!owner.canOpen(this)) {
      getLog().warn("Disposing dialog " + description);
      disposeShell();
      return;
    }

    // Queued registry tasks run before the shell becomes visible.
    UiThread.getDialogRegistry().runPendingTasks();

    Shell activeShell = shell.getDisplay().getActiveShell();

    // On Windows, when another shell is active and no activity is current, the shell is made
    // visible without open, so it is not activated. Its helper stays suspended until the shell is
    // activated or disposed.
    if (Platform.isWindows() && activeShell != null && UiThread.getActivityMonitor().getCurrent() == null) {
      // keep the helper suspended until the dialog gets activated or disposed
      ShellHelper helper = ShellHelper.forShell(shell);
      if (helper != null) {
        Listener listener = event -> {
          switch (event.type) {
            case SWT.Dispose:
            case SWT.Activate:
              helper.setSuspended(false);
              break;
          }
        };

        shell.addListener(SWT.Activate, listener);
        shell.addListener(SWT.Dispose, listener);

        helper.setSuspended(true);

      }
      shell.setVisible(true);
    } else {
      shell.open();

      // Delayed activation is used on request, when the property says so, or for a parentless
      // dialog opened while another shell was active.
      if (forceActivate
          || forceActiveProperty.getValue(deepinOrMate)
          || activeShell != null && parent == null) {
        // bring the dialog in front of the previously active shell
        UiThread.timerExec(1000, () -> {
          // After one second nothing happens if the dialog is gone or has opened child shells.
          // Otherwise it moves above the previously active shell if that shell still exists
          // (moveAbove(null) puts it on top) and is forced active.
          if (shell.isDisposed() || shell.getShells().length > 0) {
            return;
          }
          if (activeShell == null || !activeShell.isDisposed()) {
            shell.moveAbove(activeShell);
          }
          shell.forceActive();
        });
      }
    }
  }

  /**
   * @see #showDialog()
   */
  protected void positionShell(@NotNull Shell shell) {
    // Order of choice: a stored placement; else centering on a visible anchor that is not a
    // minimized shell; else on a visible, non-minimized parent; else centering on the display.
    Control anchor = this.anchor;

    if (placement != null) {
      placement.restore(shell, anchor);
    } else {
      Rectangle rectangle = null;

      if (anchor != null && anchor.isVisible()
          && (!(anchor instanceof Shell) || !((Shell) anchor).getMinimized())) {
        // position dialog relative to anchor (if visible)
        rectangle = DisplayUtil.getBounds(anchor);
      } else {
        // otherwise use the parent bounds
        Shell parent = (Shell) shell.getParent();
        if (parent != null && parent.isVisible() && !parent.getMinimized()) {
          rectangle = DisplayUtil.getBounds(parent);
        }
      }
      if (rectangle != null) {
        DisplayUtil.centerOn(shell, rectangle);
      } else {
        DisplayUtil.center(shell);
      }
    }
  }

  /**
   * @see #positionShell(Shell)
   */
  protected void saveLocation(@NotNull Shell shell) {
    // Only acts when a placement was set; the anchor is passed along so it can be saved relative
    // to it.
    if (placement != null) {
      placement.save(shell, anchor);
    }
  }

  protected void cancel() {
    // -1 is the option that optionName labels Cancel.
    close(-1);
  }

  protected void requestFocus() {
    UiThread.checkUiThread();

    focusFirstControl();
  }

  protected void focusFirstControl() {
    // Does nothing when DisplayUtil finds no focusable control.
    Control control = DisplayUtil.findFocusControl((Composite) shell);
    if (control != null) {
      control.setFocus();
    }
  }

  /**
   * Does nothing on a disposed shell. Otherwise the option is stored before onClosing, so
   * disposeShell reports it. Subclasses that override onClosing decide whether the shell gets
   * disposed at all.
   */
  public final void close(int option) {
    UiThread.checkUiThread();
    if (shell.isDisposed()) {
      return;
    }

    getLog().info("Closing dialog with option " + optionName(option) + " - " + description);

    this.option = option;
    onClosing(option);
  }

  protected void onClosing(int option) {
    if (hasChildDialogs()) {
      getLog().warnWithTrace(
          "Closing dialog with child dialog(s) - " + description + " " + toString(),
          new Throwable());
    }
    disposeShell();
  }

  protected void onDisposed() {
  }

  private void disposeShell() {
    if (shell.isDisposed()) {
      return;
    }
    // the window manager gives the focus back to a main window, not to a dialog (Find Files) this one was opened over
    Shell parent = shell.getDisplay().getActiveShell() == shell ? (Shell) shell.getParent() : null;
    // SWT fires the dispose listener from open synchronously here, so its cleanup finishes before
    // the handler below is called.
    shell.dispose();
    if (parent != null && !parent.isDisposed() && parent.getParent() != null) {
      parent.forceActive();
    }

    Logger log = getLog();
    Check.isTrue(shell.isDisposed());

    // The handler is null for a dialog that never got past showDialog in open, so closing such a
    // dialog reports to no one.
    if (optionHandler != null) {
      log.info("Showed dialog " + description + " (" + optionName(option) + ")");
      optionHandler.handleOption(option);
    }
  }

  private @NotNull String optionName(int option) {
    StringBuilder builder = new StringBuilder(10);
    // Examples: 2 gives "OK - 2", -1 gives "Cancel - -1", and an unlabeled 5 gives just "5".
    if (option == -1) {
      builder.append("Cancel");
    } else if (option == 2) {
      builder.append("OK");
    } else if (option == 8) {
      builder.append("Yes");
    } else if (option == 4) {
      builder.append("No");
    }

    if (builder.length() > 0) {
      builder.append(" - ");
    }
    builder.append(option);

    return builder.toString();
  }

  private void showDialog() {
    // A missing title throws in fail-fast mode; otherwise it is logged with the creation trace
    // attached as the cause.
    if (title == null) {
      if (DebugUtil.failFast) {
        throw new IllegalOptionException("no title specified", creationTrace);
      }

      getLog().warnWithTrace("no title specified", new Throwable(creationTrace));
    }

    // Uses the counter before it is incremented, so the first dialog shown is numbered 0.
    description = dialogCount + " (" + DebugUtil.identityOf(shell) + ") '" + toString() + "' (owner: "
        + DebugUtil.identityOf(shell.getParent()) + ")";

    dialogCount++;

    String message = "Showing dialog " + description;
    getLog().info(message);

    Translator.recordActivity(message);

    // FillLayout is set before createContents. The computed preferred size then becomes both the
    // minimum and the initial size before the shell is positioned.
    shell.setLayout(new FillLayout());
    createContents(shell);

    Point point = LayoutUtil.computeSize(shell);
    shell.setMinimumSize(point);
    shell.setSize(point);

    positionShell(shell);
  }

  private Logger getLog() {
    return LoggerFactory.getLogger("q.dialog");
  }

  private boolean hasChildDialogs() {
    return shell.getShells().length > 0;
  }

  /**
   * Shared by all dialogs; numbers them in log descriptions.
   */
  private static int dialogCount;

  /**
   * State for deferring calls of {@link #open(OptionHandler)}.
   */
  private static final List deferredShows = new ArrayList();
  /**
   * Checked by open; while it is set, each open reposts itself to the event queue.
   */
  static boolean deferring;
  /**
   * Depth of nested setDeferring(true) calls; above zero, open calls are queued.
   */
  private static int deferDepth;
}
