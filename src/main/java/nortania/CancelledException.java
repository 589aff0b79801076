package nortania;

import java.io.IOException;

/**	Thrown by I/O loops when the user cancelled the operation.	*/
public final class CancelledException extends IOException
{
	public CancelledException()
	{
		super("Cancelled");
	}
}
