package nortania;

import org.jetbrains.annotations.Nullable;

/**
	Reading or computing content failed or was cancelled; the work that threw it produced no result.
*/
public class ReadException extends Exception
{
	public ReadException()
	{
	}

	public ReadException(@Nullable String message)
	{
		super(message);
	}

	public ReadException(@Nullable Throwable cause)
	{
		super(cause);
	}

	public ReadException(@Nullable String message, @Nullable Throwable cause)
	{
		super(message, cause);
	}
}
