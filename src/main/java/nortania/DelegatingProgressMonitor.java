/*
 * Wraps another progress monitor: every progress update is forwarded, but a text only when it
 * differs from the last text forwarded.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	Forwards progress to another monitor, dropping repeated texts.	*/
public final class DelegatingProgressMonitor implements ProgressMonitor2
{
	@NotNull
	private final ProgressMonitor2 target;
	/**
	 * The last text passed on. It starts as null, so a first null text is dropped and any non-null
	 * first text is forwarded.
	 */
	private String text;

	public DelegatingProgressMonitor(@NotNull ProgressMonitor2 target)
	{
		this.target = target;
	}

	@Override
	public void setText(String text)
	{
		// Two nulls count as a repeat; the assignment records the new text as it is forwarded.
		if (text == null ? this.text != null : !text.equals(this.text))
			target.setText(this.text = text);
	}

	@Override
	public void setProgress(long done, long total)
	{
		target.setProgress(done, total);
	}
}
