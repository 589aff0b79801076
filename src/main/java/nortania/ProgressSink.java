package nortania;

/**	Receives the progress of a long computation.	*/
@FunctionalInterface
public interface ProgressSink
{
	ProgressSink NONE = (done, total) -> {};

	void setProgress(long done, long total);
}
