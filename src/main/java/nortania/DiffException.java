package nortania;

/**	The diff computation was cancelled.	*/
public class DiffException extends RuntimeException
{
	public DiffException()
	{
		super("Diff cancelled");
	}
}
