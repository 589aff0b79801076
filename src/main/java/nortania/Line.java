package nortania;

/**	One line of a file as bytes, with its line terminator.	*/
public final class Line
{
	private final byte[] bytes;

	public Line(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public byte[] getBytes()
	{
		return bytes;
	}
}
