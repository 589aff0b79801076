package nortania;

import org.jetbrains.annotations.NotNull;

/**	Creates the completion tasks of input fields.	*/
public final class Completions
{
	private Completions()
	{
	}

	/**	Completes file paths typed into a text field.	*/
	@NotNull
	public static PathCompletionTask pathTask()
	{
		return new PathCompletionTask();
	}
}
