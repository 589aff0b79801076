package nortania;

/**
	The result of a {@link ProgressTask}, applied on the UI thread once the task is done (same as {@link TaskResult}).
*/
@FunctionalInterface
public interface ProgressResult extends TaskResult
{
}
