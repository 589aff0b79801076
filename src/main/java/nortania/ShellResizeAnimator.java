/*
 * Resizes a shell. A hidden shell is sized at once, animationPending is cleared, onResizeDone runs
 * and the shell is laid out. A visible shell is disabled, and a ResizeAnimationStep is scheduled
 * every 60 ms with the 0..10 step table and the start and target sizes.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellResizeAnimator {
    protected ShellResizeAnimator() {
    }

    protected void resizeShell(@NotNull Shell shell, @NotNull Point desiredSize) {
        if (!shell.isVisible()) {
            animationPending = false;

            shell.setSize(desiredSize);
            onResizeDone();
            shell.layout(true, true);
            return;
        }

        final Point current = shell.getSize();

        // Only shrinking counts: going from 800 to 600 wide gives diffX 200, while growing to 900
        // gives 0.
        int diffX = Math.max(0, current.x - desiredSize.x);
        int diffY = Math.max(0, current.y - desiredSize.y);

        shell.setEnabled(false);
        long startTime = System.currentTimeMillis();
        int timeout = 300;
        int maxStep = 10;
        int stepCount = 5;
        int[] steps = {0, 1, maxStep / 2, maxStep - 1, maxStep};

        int step = timeout / stepCount;
        UiThread.schedule(step, new ResizeAnimationStep(this, shell, startTime, steps, desiredSize, current, diffX, diffY, step));
    }

    boolean animationPending;

    protected void onResizeStep(int currentTime, int maxTime) {
    }

    protected void onResizeDone() {
    }
}
