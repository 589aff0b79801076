package nortania;

/**
	A licence file could not be read or does not verify.
*/
public class LicenseException extends Exception
{
	// Constructor -----------------------------------------------------------------------------------------------------
	public LicenseException(String message)
	{
		super(message);
	}

	public LicenseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
