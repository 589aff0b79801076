/*
 * Wraps an SWT Shell. The constructor creates the shell, sends its seven lifecycle event types to
 * handleEvent and registers the shell with the UI registries. Subclasses build the content in
 * configureShell, which ensureInitialized runs once before onShellReady; openWindow then shows the
 * shell. Closing is vetoed and routed through requestClose, which by default disposes the shell,
 * and disposal notifies the lifecycle tracker, onClosed and the listeners. The static helpers
 * define and bind the close, maximize, minimize and full-screen actions under shared ids.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProp;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper around a {@link Shell}.
 */
public abstract class MainWindow implements Disposable
{
    /**
     * openWindow reads this property on every open; when it is true, each opened window is forced
     * active.
     */
    private static final BooleanProp forceActiveProp = new WindowForceActiveProp();

    static final Logger log = LoggerFactory.getLogger("q.frame");

    /**
     * Each id is used both by the add*Menu definition (label and accelerators) and by the bind*
     * call that places the action in a group.
     */
    public static final ActionId FILE_CLOSE = ActionId.of("file-close");
    public static final ActionId FULL_SCREEN = ActionId.of("window-fullScreen");
    public static final ActionId MAXIMIZE = ActionId.of("window-maximize");
    public static final ActionId MINIMIZE = ActionId.of("window-minimize");

    static final String MAXIMIZE_LABEL = Platform2.isMac() ? "Zoom" : "Maximize";

    /**
     * Both bindings are set as accelerators of FILE_CLOSE in addCloseMenu.
     */
    public static final KeyBinding CLOSE_KEY_BINDING = KeyBinding.of(SWT.CTRL, SWT.F4);
    public static final KeyBinding CLOSE_ALT_KEY_BINDING = KeyBinding.of(SWT.COMMAND, 'W');

    public static void bindCloseAction(
        @NotNull ActionGroup g,
        @NotNull ActionContext context,
        @NotNull ActionTarget prefsHolder)
    {
        g.addAction(FILE_CLOSE, prefsHolder, context);
    }

    public static void addCloseMenu(@NotNull ActionDefinitions pm)
    {
        pm.define(FILE_CLOSE, UiStrings.closeText()).setAccelerators(CLOSE_KEY_BINDING, CLOSE_ALT_KEY_BINDING);
    }

    // the i3 window manager does not handle full screen shells
    public static final boolean FULL_SCREEN_SUPPORTED = Platform2.isWindows() || Platform2.isMac() || (Platform2.isLinux() && !"i3".equals(Platform2.getWindowManagerName()));

    /**
     * On Mac the full-screen action is bound here in its own separator-delimited group. On other
     * platforms bindWindowActions binds it instead, so the two conditions never bind it twice.
     */
    public static void bindFullScreen(@NotNull ActionGroup g, @NotNull ActionContext context, ActionTarget prefsHolder)
    {
        if (!Platform2.isMac() || !FULL_SCREEN_SUPPORTED)
            return;

        g.addSeparator();
        g.addAction(FULL_SCREEN, prefsHolder, context);
        g.addSeparator();
    }

    /**
     * Uses the same condition as bindFullScreen, so on Mac the action is defined exactly when it
     * is bound.
     */
    public static void addFullScreenMenu(@NotNull ActionDefinitions pm)
    {
        if (!Platform2.isMac() || !FULL_SCREEN_SUPPORTED)
            return;

        pm.define(FULL_SCREEN, "Enter Full Screen").setAccelerator(SWT.CTRL | SWT.COMMAND, 'F');
    }

    public static void bindWindowActions(
        @NotNull ActionGroup g,
        @NotNull ActionContext context,
        @NotNull ActionTarget prefsHolder)
    {

        g.addSeparator();
        g.addAction(MAXIMIZE, prefsHolder, context);
        g.addAction(MINIMIZE, prefsHolder, context);

        if (!Platform2.isMac() && FULL_SCREEN_SUPPORTED)
            g.addAction(FULL_SCREEN, prefsHolder, context);

        g.addSeparator();
    }

    public static void addWindowMenu(@NotNull ActionDefinitions pm)
    {
        pm.define(MAXIMIZE, MAXIMIZE_LABEL);
        if (Platform2.isMac())
            pm.define(MINIMIZE, "Minimize").setAccelerator(SWT.COMMAND, 'M');
        else
        {
            pm.define(MINIMIZE, "Minimize");
            // On non-Mac platforms full screen gets both F11 without a modifier and
            // Ctrl+Command+F.
            if (FULL_SCREEN_SUPPORTED)
                pm.define(FULL_SCREEN, "Full Screen").setAccelerators(0, SWT.F11, SWT.CTRL | SWT.COMMAND, 'F');
        }
    }

    /**
     * Prefixes the window widget code to the normalised key; the constructor stores the result as
     * shell data.
     */
    public static String windowKeyFor(@NotNull String wndKey)
    {
        return WidgetType.window.getCode() + PathMatcher.normalize(wndKey);
    }

    /**
     * Added only on the UI thread, and notified in insertion order on show, dispose and activate.
     */
    private final Collection<WindowListener> listeners;
    final Shell shell;
    /**
     * The dialog owner for this shell. On activation, if it reports a different shell, that shell
     * is reactivated.
     */
    private final DialogOwner shellTracker;
    /**
     * Starts as a no-op so that calls made before setLifecycle do nothing; the constructor then
     * installs the tracker from Dialogs2.
     */
    private WindowTracker lifecycle;

    /**
     * Each of these is null until its create*Action method runs; the resize handler refreshes only
     * the ones that are set.
     */
    private RefreshableAction maximizeAction;
    private RefreshableAction minimizeAction;
    private RefreshableAction fullScreenAction;

    /**
     * Null until setTitle is called, in which case toString and the log lines show "null".
     */
    private String title;
    private boolean initialized;
    /**
     * Set on Show and cleared on Dispose; a Close event that arrives while this is false is not
     * vetoed.
     */
    private boolean open;
    private boolean disposed;
    /**
     * Reset by openWindow and set by setBounds when neither full screen nor maximize was
     * requested; on Linux this lets openWindow undo a maximize that the shell picked up while
     * opening.
     */
    private boolean normalBounds;
    /**
     * Set true in the constructor and not changed in this class, so setTitle translates titles.
     */
    private boolean useWindowTitle;
    /**
     * Non-null while a resize refresh is queued, so a burst of Resize events schedules only one
     * refresh.
     */
    private Runnable pendingUpdate;

    protected MainWindow(@NotNull Display display)
    {
        this(display, null);
    }

    protected MainWindow(@NotNull Display display, @Nullable String key)
    {
        listeners = new ArrayList<>();
        lifecycle = new NoOpLifecycle();
        useWindowTitle = true;
        // The shell must be created on the UI thread.
        UiThread.assertUiThread();
        shell = new Shell(display, SWT.SHELL_TRIM);
        // Registered as "untitled" until setTitle registers it again under the real title.
        WindowNames.register("untitled", this, shell);
        Listener l = event ->
        {
            handleEvent(event);
        };
        shell.addListener(SWT.Close, l);
        shell.addListener(SWT.Show, l);
        shell.addListener(SWT.Dispose, l);
        shell.addListener(SWT.Resize, l);
        shell.addListener(SWT.Move, l);
        shell.addListener(SWT.Deactivate, l);
        shell.addListener(SWT.Activate, l);
        // Replaces the NoOpLifecycle set above before any event can reach the lifecycle tracker.
        setLifecycle(Dialogs2.getWindowTracker());
        UiThread.getShellRegistry().register(shell);
        shellTracker = UiThread.getDialogOwners().createOwner(shell);
        if (key != null)
        {
            shell.setData("smartgit.wndKey", windowKeyFor(key));
        }
    }

    protected abstract void configureShell(@NotNull Shell s);


    @Override
    public String toString()
    {
        return title + " (" + this.getClass().getName() + Flags.idSuffix(shell) + ")";
    }

    @Override
    public final boolean isDisposed()
    {
        return disposed;
    }

    protected final void setLifecycle(@NotNull WindowTracker lifecycle)
    {
        this.lifecycle = lifecycle;
    }

    public final Shell getShell()
    {
        return shell;
    }

    @NotNull
    public final DialogOwner getShellTracker()
    {
        return shellTracker;
    }

    protected Point computeSize()
    {
        return LayoutUtil.computePreferredSize(shell);
    }

    public final void setModified(boolean modified)
    {
        shell.setModified(modified);
    }

    /**
     * Returns a marker string rather than touching the shell off the UI thread, because SWT
     * widgets may only be accessed on it. A disposed shell has no readable text, so the stored
     * title is used instead.
     */
    public final String getDescription()
    {
        if (!UiThread.isUiThread())
        {
            return "must not be accessed from non-SWT thread";
        }
        else
        {
            return shell.isDisposed() ? "*** disposed *** (" + title + ")" : shell.getText();
        }
    }

    public void setTitle(String title)
    {
        this.title = title;
        Shell shell = this.shell;
        WindowNames.register(title, this, shell);
        // The text is translated as a window title unless useWindowTitle is false, in which case
        // the raw title is used.
        shell.setText(useWindowTitle ? Translator.translate2(title, WidgetType.windowTitle, shell) : title);
    }

    public final boolean isMinimized()
    {
        return shell.getMinimized();
    }

    public final void setMinimized(boolean minimized)
    {
        shell.setMinimized(minimized);
    }

    public void restore()
    {
        setMinimized(false);
        activate();
    }

    public final void show()
    {
        openWindow(false);
    }

    public final void openWindow(boolean forceActive)
    {
        // Preconditions: the window is not disposed and the shell is not yet visible.
        Check.assertTrue(!disposed);
        Check.assertTrue(!shell.isVisible());
        UiThread.getDialogOwners().beforeOpen();
        // Cleared just before open, so only a setBounds call made during shell.open can set it.
        normalBounds = false;
        shell.open();
        // setBounds may have been called while opening
        if (Platform2.isLinux() && normalBounds && shell.getMaximized())
        {
            shell.setMaximized(false);
        }

        // The caller's flag and the global property can each force activation independently.
        if (forceActive || forceActiveProp.getValue())
        {
            log.info("Forcing shell '" + title + "' to become active");
            shell.forceActive();
        }

    }

    public final AbstractAction createCloseAction()
    {
        return new CloseAction3(this);
    }

    public final AbstractAction createMaximizeAction()
    {
        // Stored so that the resize handler can refresh it. Calling this again replaces the stored
        // action, so only the latest one is refreshed.
        maximizeAction = new MaximizeAction(this);
        maximizeAction.setCheckable(true);
        maximizeAction.refresh();
        return maximizeAction;
    }

    public final AbstractAction createMinimizeAction()
    {
        minimizeAction = new MinimizeAction(this);
        minimizeAction.refresh();
        return minimizeAction;
    }

    public final AbstractAction createFullScreenAction()
    {
        fullScreenAction = new FullScreenAction(this);
        // Unlike the other actions, this one is not refreshed on creation, only after the first
        // resize.
        return fullScreenAction;
    }

    /**
     * The flag is set last, so if configureShell throws, a later call runs configuration again.
     */
    public final void ensureInitialized()
    {
        if (!initialized)
        {
            configureShell(shell);
            onShellReady(shell);
            initialized = true;
        }
    }

    public final void closeWindow()
    {
        // Fires SWT.Close, which handleEvent vetoes once the window is open and passes to
        // requestClose.
        shell.close();
    }

    public final void disposeWindow()
    {
        // The lifecycle tracker is notified before the shell is disposed, and disposal then
        // triggers the Dispose branch of handleEvent.
        disposeLifecycle();
        shell.dispose();
    }

    public final void addWindowListener(@NotNull WindowListener listener)
    {
        UiThread.assertUiThread();
        listeners.add(listener);
    }

    /**	Same as {@link #activate()}; the owner asking does not matter.	*/
    public void activate(@NotNull DialogOwner owner)
    {
        activate();
    }

    /**
     * Prefers the deepest modal descendant. Otherwise it activates this shell, first restoring it
     * from minimized. Linux uses forceActive; other platforms skip the call when the shell is
     * already active.
     */
    public void activate()
    {
        Shell shellToActivate = findActiveChild(shell);
        if (shellToActivate == null)
        {
            shellToActivate = shell;
            if (shell.getMinimized())
                shell.setMinimized(false);
        }

        if (Platform2.isLinux())
        {
            shellToActivate.forceActive();
        }
        else
        {
            Display api = shellToActivate.getDisplay();
            if (api.getActiveShell() == shellToActivate)
                return;
            shellToActivate.setActive();
        }

    }

    /**
     * Clamps the given size in place to the primary monitor's work area, or to the display client
     * area when there is no primary monitor. For example, 2000x900 on a 1920x1040 work area
     * becomes 1920x900.
     */
    protected final void applyMinimumSize(@NotNull Point paramSize)
    {
        Display api = shell.getDisplay();

        Monitor monitor = api.getPrimaryMonitor();
        Rectangle r = monitor != null ? DisplayUtil.getWorkArea(monitor) : api.getClientArea();
        paramSize.x = Math.min(paramSize.x, r.width);
        paramSize.y = Math.min(paramSize.y, r.height);

        shell.setMinimumSize(paramSize);
    }

    protected void onShellReady(@NotNull Shell shell)
    {
    }

    protected void onOpening()
    {
    }

    /**
     * By default closing disposes the window immediately; subclasses can override this to confirm
     * or refuse the close.
     */
    protected void requestClose()
    {
        disposeWindow();
    }

    protected void onClosed()
    {
    }

    /**
     * In the full-screen case the shell is maximized first and switched to full screen in a later
     * UI pass. Both that switch and the deferred Linux maximize are skipped if the shell has child
     * shells by then.
     */
    public void setBounds(Rectangle bounds, boolean fullScreen, boolean maximized)
    {
        log.debug("setting bounds " + bounds + " for " + Flags.describe(this));
        shell.setBounds(bounds);
        if (fullScreen && FULL_SCREEN_SUPPORTED)
        {
            log.debug("full-screen " + Flags.describe(this));
            shell.setMaximized(true);
            UiThread.asyncExec(() ->
            {
                if (shell.getShells().length > 0) {
                    return;
                }
                shell.setFullScreen(true);
            }, shell);
        }
        else if (maximized)
        {
            log.debug("maximizing " + Flags.describe(this));
            if (Platform2.isLinux())
            {
                UiThread.asyncExec(() ->
                {
                    if (shell.getShells().length > 0) {
                        return;
                    }
                    shell.setMaximized(true);
                }, shell);
            }
            else
            {
                shell.setMaximized(true);
            }
        }
        else
        {
            // Records that normal bounds were requested, which openWindow uses to undo a maximize
            // on Linux.
            normalBounds = true;
        }
    }

    private void disposeLifecycle()
    {
        lifecycle.onDispose();
    }

    private void setIcons(@NotNull Image ... icons)
    {
        Check.assertTrue(icons.length > 0);
        if (Platform2.isMac())
        {
            return;
        }

        if (UiThread.isUiThread())
        {
            shell.setImages(icons);
        }
    }

    /**
     * Searches the children depth-first and skips disposed ones, so the deepest modal shell wins.
     * For a window with modal child A, which has modal child B, the result is B; if B is not
     * modal, the result is A.
     */
    @Nullable
    private Shell findActiveChild(@NotNull Shell shell)
    {
        for (Shell child : shell.getShells())
        {
            if (!child.isDisposed())
            {
                Shell activeChild = this.findActiveChild(child);
                if (activeChild != null)
                {
                    return activeChild;
                }
            }
        }

        // modal shells get the focus
        if ((shell.getStyle() & (SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL)) > 0)
        {
            return shell;
        }
        else
        {
            return null;
        }
    }

    /**
     * Sends each of the seven registered event types to its own branch; any other event type is
     * ignored.
     */
    private void handleEvent(Event event)
    {
        if (event.type == SWT.Resize)
        {
            if (pendingUpdate != null)
                return;

            // Refreshes the action states and notifies the lifecycle tracker once per burst, then
            // clears the marker so that the next Resize schedules a new update.
            pendingUpdate = () ->
            {
                if (maximizeAction != null)
                    maximizeAction.refresh();
                if (minimizeAction != null)
                    minimizeAction.refresh();
                if (fullScreenAction != null)
                    fullScreenAction.refresh();
                // the new size: leaving maximized or full screen moves the window before it has its normal size
                disposeLifecycle();
                pendingUpdate = null;
            };
            UiThread.asyncExec(pendingUpdate, shell);
        }
        else if (event.type == SWT.Move)
        {
            // Moves are deferred like resizes but not coalesced, so each Move queues its own
            // lifecycle notification.
            UiThread.asyncExec(() ->
            {
                disposeLifecycle();
            }, shell);
        }
        else if (event.type == SWT.Show)
        {
            String msg = "opening " + Flags.describe(this);
            log.info(msg);
            Translator.recordActivity(msg);
            this.onOpening();
            open = true;
            for (WindowListener listener : listeners)
            {
                listener.onOpen();
            }
        }
        else if (event.type == SWT.Close)
        {
            log.info("[x] button clicked in " + Flags.describe(this));
            if (!open)
                return;

            // Cancels the native close so that requestClose decides; before the window is open,
            // the close goes ahead unchanged.
            event.doit = false;
            requestClose();
        }
        else if (event.type == SWT.Dispose)
        {
            // The flags are set before the callbacks so that isDisposed is already true inside
            // them. An exception is logged, but it skips the remaining callbacks and listeners.
            open = false;
            disposed = true;
            try
            {
                ShellActivationHistory.onDisposed(shell);
                log.info("closed " + Flags.describe(this));
                lifecycle.onClose();
                this.onClosed();
                for (WindowListener listener : listeners)
                {
                    listener.onClosed();
                }
            }
            catch (Exception ex)
            {
                log.error("failed to dispose " + Flags.describe(this), ex);
            }
        }
        else if (event.type == SWT.Activate)
        {
            log.debug("activated " + Flags.describe(this));
            Shell child = shellTracker.getShell();
            // If the dialog owner reports another shell, that shell is activated in a later UI
            // pass so that it stays in front of this window.
            if (child != null && child != shell)
            {
                log.warn("set child active " + Flags.describe(child));
                UiThread.asyncExec(() ->
                {
                    child.setActive();
                }, child);
            }

            ShellActivationHistory.onActivated(shell);
            for (WindowListener listener : listeners)
            {
                listener.onActivate();
            }
        }
        else if (event.type == SWT.Deactivate)
        {
            disposeLifecycle();
        }

    }
}
