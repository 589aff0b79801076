package nortania;

import org.jetbrains.annotations.Nullable;

/**
	The display of the progress of background work: a message and a done/total ratio.
*/
public interface ProgressMonitor2
{
	/**	Shows the message for the current step; null clears it.	*/
	void setText(@Nullable String text);

	/**	Shows the amount of work done out of the total.	*/
	void setProgress(long done, long total);

	/**	Same as {@link #setProgress(long, long)}.	*/
	default void update(long done, long total)
	{
		setProgress(done, total);
	}
}
