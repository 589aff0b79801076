package nortania;

/**	A settings page holds a value that cannot be saved; the message tells why.	*/
public class ValidationException extends Exception
{
	public ValidationException(String message)
	{
		super(message);
	}
}
