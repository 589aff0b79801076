/*
 * Reads characters one at a time into a reused buffer and hands each finished line, without its
 * terminator, to handleLine.
 */
package nortania;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.Nullable;

/**	Splits text into lines (at CR, LF or CRLF) and hands each to {@link #handleLine}.	*/
public abstract class AbstractTextWriter
{
	protected abstract void handleLine(StringBuilder buf, @Nullable String text);

	public void readLines(Reader in) throws IOException
	{
		final StringBuilder buf = new StringBuilder();
		boolean pendingCr = false;
		boolean open = false;
		for (int c = in.read(); c != -1; c = in.read())
		{
			// The LF of a CRLF pair ends no second line, so "a\r\nb" yields "a" then "b".
			if (pendingCr && c == '\n')
			{
				pendingCr = false;
				continue;
			}
			pendingCr = c == '\r';
			if (c == '\r' || c == '\n')
			{
				handleLine(buf, buf.toString());
				buf.setLength(0);
				open = false;
			}
			else
			{
				buf.append((char)c);
				open = true;
			}
		}
		// Text ending without a terminator still hands over its last line, while a trailing
		// terminator adds no empty line.
		if (open)
			handleLine(buf, buf.toString());
	}
}
