package nortania;

/**	An external process could not be run or failed.	*/
public class ProcessException extends Exception
{
	public ProcessException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ProcessException(String message)
	{
		super(message);
	}
}
