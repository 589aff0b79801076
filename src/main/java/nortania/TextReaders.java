/*
 * Wraps a byte stream in a buffered reader. A leading UTF-8, UTF-16BE or UTF-16LE byte-order mark
 * picks the charset and is dropped from the content; otherwise UTF-8 is used.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
	Opens byte streams as text, honouring a byte-order mark (UTF-8 otherwise).
*/
public final class TextReaders
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private TextReaders()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static BufferedReader createReader(@NotNull InputStream stream) throws IOException
	{
		// A three-byte pushback buffer lets peeked bytes that are not part of a mark go back into
		// the stream.
		final PushbackInputStream input = new PushbackInputStream(stream, 3);
		final byte[] head = new byte[3];
		// readNBytes stops only at three bytes or at end of stream, so a count below 3 means the
		// stream is shorter.
		final int count = input.readNBytes(head, 0, 3);
		Charset charset = StandardCharsets.UTF_8;
		int skip = 0;
		if (count >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf)
			skip = 3;
		else if (count >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff)
		{
			charset = StandardCharsets.UTF_16BE;
			skip = 2;
		}
		else if (count >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe)
		{
			charset = StandardCharsets.UTF_16LE;
			skip = 2;
		}
		// With a UTF-16 mark and a third byte, count 3 and skip 2 push back one byte. With no
		// mark, every byte read is returned.
		if (count > skip)
			input.unread(head, skip, count - skip);
		return new BufferedReader(new InputStreamReader(input, charset));
	}
}
