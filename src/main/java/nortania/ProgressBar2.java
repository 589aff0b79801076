package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A busy spinner: while active it hands the next frame of the "refreshing" animation to its painter sink every
	{@link #FRAME_MILLIS} ms; inactive it shows the empty frame. On the UI thread; stops with its parent.
	<p>
	As a {@link ProgressMonitor2} (callable from any thread) it spins while work is unfinished and shows the status
	text as the tooltip of its parent.
*/
public final class ProgressBar2 implements ProgressMonitor2
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final int FRAME_MILLIS = 50;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final Composite parent;
	private final Consumer<SizedPainter> sink;
	private boolean active;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ProgressBar2(@NotNull Composite parent, @NotNull Consumer<SizedPainter> sink)
	{
		this.parent = parent;
		this.sink = sink;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Shows the idle (empty) frame.	*/
	public void initialize()
	{
		UiThread.checkThread();
		sink.accept(DialogFactory.getRefreshing13Empty());
	}

	public boolean isActive()
	{
		return active;
	}

	/**	Starts or stops the animation.	*/
	public void setActive(boolean active)
	{
		UiThread.checkThread();
		if (this.active==active)
			return;
		this.active = active;
		if (active)
			tick();
		else
			initialize();
	}

	@Override
	public void setText(@Nullable String text)
	{
		UiThread.execute(() -> parent.setToolTipText(text), parent);
	}

	/**	Spins while {@code done} is below {@code total} (or the total is unknown), else stops.	*/
	@Override
	public void setProgress(long done, long total)
	{
		boolean busy = total==0 || done<total;
		UiThread.execute(() -> setActive(busy), parent);
	}

	private void tick()
	{
		if (!active || parent.isDisposed())
			return;
		sink.accept(DialogFactory.getRefreshing13Frame());
		UiThread.schedule(FRAME_MILLIS, this::tick);
	}
}
