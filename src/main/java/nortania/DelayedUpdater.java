package nortania;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
	Coalesces update requests: many requests within the delay lead to one {@link #update()} after it. Requests may come
	from any thread.
*/
public abstract class DelayedUpdater
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Timer thread shared by all updaters that do not update on the UI thread.	*/
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "DelayedUpdater");
		thread.setDaemon(true);
		return thread;
	});

	private final int delay;
	private final boolean onUiThread;
	private final boolean immediateFirst;
	private boolean pending;
	private boolean updatedOnce;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	delay
				The milliseconds requests are collected before the update.
		@param	onUiThread
				Whether {@link #update()} is called on the UI thread (else on a timer thread).
		@param	immediateFirst
				Whether the first request ever updates without delay.
	*/
	protected DelayedUpdater(int delay, boolean onUiThread, boolean immediateFirst)
	{
		this.delay = delay;
		this.onUiThread = onUiThread;
		this.immediateFirst = immediateFirst;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Does the update; called once per batch of requests.	*/
	protected abstract void update();

	/**	Requests an update after the delay.	*/
	public void requestUpdate()
	{
		requestUpdate(false);
	}

	/**	Requests an update, without delay if {@code urgent} (or if it is the first and the updater is set so).	*/
	public void requestUpdate(boolean urgent)
	{
		int wait;
		synchronized (this)
		{
			boolean now = urgent || immediateFirst && !updatedOnce;
			updatedOnce = true;
			if (pending && !now)
				return;
			pending = true;
			wait = now ? 0 : delay;
		}
		if (onUiThread)
			UiThread.schedule(wait, this::runUpdate);
		else
			TIMER.schedule(this::runUpdate, wait, TimeUnit.MILLISECONDS);
	}

	private void runUpdate()
	{
		synchronized (this)
		{
			if (!pending)
				return;
			pending = false;
		}
		try
		{
			update();
		}
		catch (RuntimeException e)
		{
			LoggerFactory.getLogger("q.ui").error("Update failed", e);
		}
	}
}
