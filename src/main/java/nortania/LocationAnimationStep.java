/*
 * One scheduled tick of a shell slide. Each run maps the elapsed share of 300 ms onto the steps
 * table, whose entries are tenths of the distance, and moves the shell there. It reschedules
 * itself until the last entry and then calls onSlideFinished; a disposed shell ends the slide at
 * once.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

class LocationAnimationStep implements Runnable {
    LocationAnimationStep(ShellLocationAnimator owner, Shell shell, long startTime, int[] steps, Point current, Point desired, int step) {
        this.owner = owner;
        this.shell = shell;
        this.startTime = startTime;
        this.steps = steps;
        this.current = current;
        this.desired = desired;
        this.step = step;
    }

    final ShellLocationAnimator owner;

    final Shell shell;
    final long startTime;
    final int[] steps;
    final Point current;
    final Point desired;
    final int step;

    @Override
    public void run() {
        if (shell.isDisposed()) {
            owner.onSlideFinished();
            return;
        }
        long curTime = System.currentTimeMillis();
        int timeout = 300;
        // Example: 150 ms elapsed with five steps gives 150*5/300 = 2, so steps[2] = 5 places the
        // shell halfway.
        int index = Math.clamp((int) ((curTime - startTime) * steps.length / timeout), 0, steps.length - 1);
        int delta = steps[index];
        // Integer arithmetic: a move from x 0 to 200 at delta 5 gives x 100.
        int newX = current.x + (desired.x - current.x) * delta / 10;
        int newY = current.y + (desired.y - current.y) * delta / 10;

        Point location = shell.getLocation();
        if (location.x != newX || location.y != newY) {
            shell.setLocation(newX, newY);
        }
        if (index + 1 < steps.length) {
            UiThread.schedule(step, this);
        } else {
            owner.onSlideFinished();
        }
    }
}
