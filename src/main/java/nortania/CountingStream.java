/*
 * Wraps an input stream and keeps a running total of the bytes that single reads, array reads and
 * skips have consumed, which count() reports.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**	A stream that counts the bytes read through it.	*/
final class CountingStream extends FilterInputStream
{
	private long count;

	CountingStream(@NotNull InputStream in)
	{
		super(in);
	}

	@Override
	public int read() throws IOException
	{
		final int b = super.read();
		// -1 marks the end of the stream and is not counted.
		if (b >= 0)
			count++;
		return b;
	}

	@Override
	public int read(byte @NotNull [] buffer, int offset, int length) throws IOException
	{
		final int n = super.read(buffer, offset, length);
		// -1 at the end and 0 for an empty request leave the total unchanged.
		// FilterInputStream.read(byte[]) calls this method, so such reads are counted once, here.
		if (n > 0)
			count += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException
	{
		final long skipped = super.skip(n);
		// Adds the number of bytes actually skipped, which can be fewer than requested.
		count += skipped;
		return skipped;
	}

	long count()
	{
		return count;
	}
}
