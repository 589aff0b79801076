package nortania;

/** Settings could not be applied or saved. */
public class SettingsException extends Exception
{
	public SettingsException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
