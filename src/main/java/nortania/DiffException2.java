package nortania;

/**	The diff model is inconsistent (a programming error); the message names the check that failed.	*/
public class DiffException2 extends RuntimeException
{
	public DiffException2(String message)
	{
		super(message);
	}

	public DiffException2(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DiffException2(String message, String details)
	{
		super(message + ": " + details);
	}
}
