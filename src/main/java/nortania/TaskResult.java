package nortania;

import org.jetbrains.annotations.NotNull;

/**
	What a background task hands back to the UI thread: applied there with the dialog owner of the UI that ran it.
*/
@FunctionalInterface
public interface TaskResult
{
	/**	Applies the result on the UI thread.	*/
	void runInEdt(@NotNull DialogOwner owner);
}
