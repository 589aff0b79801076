package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
	One timer step of a {@link ShellResizeAnimator}: shrinks the shell from its start size towards the desired size
	along the step table (tenths of the way) within 300 ms, then re-enables and lays out the shell.
*/
class ResizeAnimationStep implements Runnable
{
	// Fields ----------------------------------------------------------------------------------------------------------
	final ShellResizeAnimator owner;
	final Shell shell;
	final long startTime;
	final int[] steps;
	final Point desired;
	final Point current;
	final int diffX;
	final int diffY;
	final int step;

	// Constructor -----------------------------------------------------------------------------------------------------
	ResizeAnimationStep(ShellResizeAnimator owner, Shell shell, long startTime, int[] steps, Point desired, Point current,
		int diffX, int diffY, int step)
	{
		this.owner = owner;
		this.shell = shell;
		this.startTime = startTime;
		this.steps = steps;
		this.desired = desired;
		this.current = current;
		this.diffX = diffX;
		this.diffY = diffY;
		this.step = step;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void run()
	{
		if (shell.isDisposed())
		{
			owner.animationPending = false;
			return;
		}
		int timeout = 300;
		int elapsed = (int) (System.currentTimeMillis()-startTime);
		int index = Math.clamp((long) elapsed*steps.length/timeout, 0, steps.length-1);
		int delta = steps[index];
		int max = steps[steps.length-1];
		// grow at once where the desired size is larger, shrink gradually by the differences
		int width = Math.max(desired.x, current.x-diffX*delta/max);
		int height = Math.max(desired.y, current.y-diffY*delta/max);
		Point size = shell.getSize();
		if (size.x!=width || size.y!=height)
			shell.setSize(width, height);
		owner.onResizeStep(Math.min(elapsed, timeout), timeout);
		if (index+1<steps.length)
			UiThread.schedule(step, this);
		else
		{
			owner.animationPending = false;
			shell.setSize(desired);
			shell.setEnabled(true);
			owner.onResizeDone();
			shell.layout(true, true);
		}
	}
}
