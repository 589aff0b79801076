package nortania;

/**	Where a label sits: row {@code index}, source {@code line} (also {@code start}) and rows {@code offset} (also {@code count}) below it.	*/
public final class Span
{
	final int index;
	final int line;
	final int offset;
	final int start;
	final int count;

	Span(int index, int line, int offset)
	{
		this.index = index;
		this.line = line;
		this.offset = offset;
		this.start = line;
		this.count = offset;
	}
}
