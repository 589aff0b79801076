package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when the input of a form is not acceptable. Without a message the form only refuses to finish (e.g. for a
 * required field that is still empty); with a message the form also shows it.
 */
public class MergeValidationException
	extends Exception
{
	// Constructor -----------------------------------------------------------------------------------------------------
	/**
	 * Creates a silent failure: the input is incomplete, nothing needs to be said.
	 */
	public MergeValidationException()
	{
		super();
	}

	public MergeValidationException(@Nullable String message)
	{
		super(message);
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
	 * Whether the failure carries a message to show.
	 */
	public boolean hasMessage()
	{
		return getMessage()!=null && !getMessage().isBlank();
	}
}
