package nortania;

import java.io.IOException;

/**	The content is not read because it is longer than the allowed maximum.	*/
public class ContentUnavailableException extends IOException
{
	public ContentUnavailableException(String message)
	{
		super(message);
	}
}
