package nortania;

/**	A tool to open a file could not be started.	*/
public final class LaunchException extends ProcessException
{
	public LaunchException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
