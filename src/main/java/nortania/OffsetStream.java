/*
 * Counts the bytes read through a wrapped stream and throws ContentUnavailableException once the
 * total reaches maxLength. Both read methods count only the bytes they actually return. The
 * exception comes after the read that reaches the limit, so those bytes are taken from the wrapped
 * stream but never handed to the caller.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**	A stream that fails with {@link ContentUnavailableException} once its content reaches the given length.	*/
final class OffsetStream extends FilterInputStream
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final long maxLength;
	private long count;

	// Constructor -----------------------------------------------------------------------------------------------------
	OffsetStream(@NotNull InputStream in, long maxLength)
	{
		super(in);
		this.maxLength = maxLength;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public int read() throws IOException
	{
		final int b = super.read();
		if (b >= 0)
			count(1);
		return b;
	}

	@Override
	public int read(byte @NotNull [] buffer, int offset, int length) throws IOException
	{
		final int n = super.read(buffer, offset, length);
		// At end of stream n is -1, and for a zero-length request it is 0; neither is counted.
		if (n > 0)
			count(n);
		return n;
	}

	private void count(int n) throws ContentUnavailableException
	{
		count += n;
		// The >= means a stream of exactly maxLength bytes already fails: with a maxLength of 10,
		// the read that brings the count to 10 throws.
		if (count >= maxLength)
			throw new ContentUnavailableException("Content is longer than " + maxLength + " bytes");
	}
}
