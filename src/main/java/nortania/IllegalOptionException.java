package nortania;

import org.jetbrains.annotations.Nullable;

/**
	An internal error: the program reached a state or option it does not support. Unchecked, like
	{@link IllegalStateException}.
*/
public class IllegalOptionException extends IllegalStateException
{
	// Constructor -----------------------------------------------------------------------------------------------------
	public IllegalOptionException()
	{
		super();
	}

	public IllegalOptionException(@Nullable String message)
	{
		super(message);
	}

	public IllegalOptionException(@Nullable Throwable cause)
	{
		super(cause);
	}

	public IllegalOptionException(@Nullable String message, @Nullable Throwable cause)
	{
		super(message, cause);
	}
}
