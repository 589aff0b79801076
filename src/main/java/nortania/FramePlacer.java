/*
 * Places a main window's shell from a shared PlacementState and writes its bounds back. A static
 * registry maps each PlacementState to the identity set of windows using it. applyFrameBounds
 * registers the owner, and if the state already had windows, it moves the new frame to a free spot
 * that BoundsPacker finds among the other frames' non-maximized bounds. saveState and restore
 * write the shell's mode and bounds back, and detach drops the registration.
 */
package nortania;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class FramePlacer implements WindowTracker {
    private final MainWindow owner;
    private final Shell shell;

    /**
     * State this window is registered under; null before applyFrameBounds and after detach.
     */
    private PlacementState currentState;


    /**
     * Static and shared by all instances: each PlacementState maps to a Set of MainWindow, with
     * entries removed once their set is empty.
     */
    private static final Map registry = CollectionFactory.createMap();

    /**
     * Gives a new frame a free position on the work area of the active frame's display, avoiding
     * every registered frame except activeFrame.
     */
    public static Rectangle computeFrameBounds(@NotNull Point frameSize, @NotNull MainWindow activeFrame) {
        final Rectangle workArea = DisplayUtil.copyOf(DisplayUtil.getWorkArea(activeFrame.getShell().getDisplay()));
        final Point position = findFreePosition(activeFrame, frameSize, workArea);
        return new Rectangle(position.x, position.y, frameSize.x, frameSize.y);
    }

    public FramePlacer(@NotNull MainWindow owner) {
        this.owner = owner;
        this.shell = owner.getShell();
    }

    @Override
    public void restore() {
        // Does nothing without a state; otherwise it delegates to saveState.
        if (currentState == null) {
            return;
        }

        saveState(currentState);
    }

    @Override
    public void detach() {
        // The window is unregistered before the field is cleared, because unregister checks that
        // the owner is in the state's set.
        if (currentState != null) {
            unregister(currentState);
        }
        currentState = null;
    }

    public void applyFrameBounds(@NotNull PlacementState state, @NotNull Rectangle defaultBounds) {
        // Drops the previous registration first, so this class never keeps one window under two
        // states.
        if (currentState != null) {
            unregister(currentState);
        }

        currentState = state;

        // True when the owner is the only window in the state's set after adding it.
        final boolean first = register(state);

        Rectangle bounds = state.getBounds(shell);
        // A state with no stored bounds is seeded with defaultBounds and the shell's monitor id.
        if (bounds == null) {
            bounds = defaultBounds;
            state.setBounds(defaultBounds, DisplayUtil.getMonitorId(shell));
        }

        bounds = DisplayUtil.clampToDisplay(bounds, shell.getDisplay());
        // A second window on the same state would open exactly on top of the first. It is moved to
        // a free position on the monitor holding the clamped top-left corner, keeping its width
        // and height.
        if (!first) {
            Display display = shell.getDisplay();

            final Rectangle monitorArea = DisplayUtil.getDisplayBoundsAt(new Point(bounds.x, bounds.y), display);

            Point desiredLocation = findFreePosition(owner,
                    new Point(bounds.width, bounds.height),
                    monitorArea);
            bounds.x = desiredLocation.x;
            bounds.y = desiredLocation.y;
        }


        WindowMode mode = state.getWindowMode();
        owner.setBounds(bounds, mode == WindowMode.fullscreen, mode == WindowMode.maximized);
    }

    public final void saveState(PlacementState state) {
        // A hidden shell leaves the state untouched.
        if (!shell.isVisible()) {
            return;
        }
        final int monitorIndex = DisplayUtil.getMonitorId(shell);
        // Fullscreen and maximized record the mode and pass bounds through saveWindowBounds'
        // monitor rule; only a normal window stores its bounds directly.
        if (shell.getFullScreen()) {
            state.setWindowMode(WindowMode.fullscreen);
            saveWindowBounds(state, monitorIndex);
        } else if (shell.getMaximized()) {
            state.setWindowMode(WindowMode.maximized);
            saveWindowBounds(state, monitorIndex);
        } else {
            state.setWindowMode(WindowMode.normal);
            Rectangle bounds = shell.getBounds();
            MainWindow.log.info("saving bounds " + bounds + " for " + DebugUtil.describe(this));
            state.setBounds(bounds, monitorIndex);
        }
    }

    private boolean register(@NotNull PlacementState state) {

        Set windows = (Set) registry.get(state);
        if (windows == null) {
            windows = new IdentitySet(Equality.IDENTITY);
            registry.put(state, windows);
        }
        windows.add(owner);
        // Adding the same owner again does not grow the identity set.
        return windows.size() == 1;
    }

    private void unregister(@NotNull PlacementState state) {


        // The state must be registered and must contain the owner; Check enforces both.
        final Set windows = (Set) Check.notNull((Set) registry.get(state));
        boolean removed = windows.remove(owner);
        Check.isTrue(removed);
        if (windows.isEmpty()) {
            registry.remove(state);
        }
    }

    private void saveWindowBounds(PlacementState state, int monitorIndex) {
        final Rectangle currentFrame = DisplayUtil.clampToDisplay(DisplayUtil.copyOf(shell.getBounds()), shell.getDisplay());
        final Point location = state.getPosition();
        final Point size = state.getSize();
        // Uses the monitor holding the centre of the stored bounds; a stored 100,100 at 800x600 is
        // centred at 500,400. It is compared with the monitor holding the current frame's centre.
        final Rectangle stateBounds = DisplayUtil.getDisplayBoundsAt(new Point(location.x + size.x / 2, location.y + size.y / 2), shell.getDisplay());
        // a maximized frame lacks the title bar: only one maximized on another monitor replaces the normal bounds
        if (!stateBounds.equals(DisplayUtil.getDisplayBoundsAt(new Point(currentFrame.x + currentFrame.width / 2, currentFrame.y + currentFrame.height / 2), shell.getDisplay()))) {
            state.setBounds(currentFrame, monitorIndex);
        }
    }

    /**
     * Skips activeFrame by identity, logs and skips disposed shells, and leaves maximized frames
     * out, so BoundsPacker only avoids normal or fullscreen frames.
     */
    private static Point findFreePosition(MainWindow activeFrame, Point frameSize, Rectangle monitorBounds) {
        final BoundsPacker packer = new BoundsPacker(monitorBounds);
        for (Iterator it = registry.keySet().iterator(); it.hasNext(); ) {
            PlacementState each = (PlacementState) it.next();

            for (Iterator it2 = ((Set) registry.get(each)).iterator(); it2.hasNext(); ) {
                MainWindow cachedFrame = (MainWindow) it2.next();

                if (cachedFrame != activeFrame) {
                    final Shell cachedShell = cachedFrame.getShell();
                    if (cachedShell.isDisposed()) {
                        MainWindow.log.warn("frame already disposed " + DebugUtil.describe(cachedFrame));
                        continue;
                    }
                    if (!cachedShell.getMaximized()) {
                        packer.add(cachedShell.getBounds());
                    }
                }
            }
        }

        return packer.pack(frameSize);
    }
}
