/*
 * Slides a shell from its location to a desired point over about 300 ms by scheduling
 * LocationAnimationStep every 60 ms; subclasses override onSlideFinished.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellLocationAnimator {
    public void slideShell(@NotNull Shell shell, @NotNull Point desired) {
        final Point current = shell.getLocation();
        long startTime = System.currentTimeMillis();

        int timeout = 300;
        int maxStep = 10;
        int stepCount = 5;
        int[] steps = {0, 1, maxStep / 2, maxStep - 1, maxStep};

        int step = timeout / stepCount;
        UiThread.schedule(step, new LocationAnimationStep(this, shell, startTime, steps, current, desired, step));
    }

    protected void onSlideFinished() {
    }
}
