/*
 * Reads all of a source's text into memory through the reader the factory makes, then splits it
 * into lines that each keep their own terminator. Splitting stops once maxLines lines are
 * collected, and an Encoding is detected from the resulting lines, with the given default as
 * fallback. Cancellation ends the read loop early, and the check after splitting then throws, so a
 * partial text is never returned.
 */
package nortania;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Reads a text into lines that keep their separators and finds its line-separator style.	*/
public final class ComparisonLoader
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final List<String> lines;
	@NotNull
	private final Encoding encoding;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ComparisonLoader(@NotNull List<String> lines, @NotNull Encoding encoding)
	{
		this.lines = lines;
		this.encoding = encoding;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Reads the source; at most {@code maxLines} lines if given. Throws ReadException when cancelled.	*/
	@NotNull
	public static ComparisonLoader create(@NotNull ContentSource source, @NotNull ReaderFactory readerFactory, @Nullable Encoding defaultEncoding, @Nullable Integer maxLines, @NotNull CancelCheck cancelCheck) throws IOException, ReadException
	{
		final List<String> lines = new ArrayList<>();
		// If the read yields null, no lines are added.
		final String text = (String)source.read(stream ->
		{
			final StringBuilder all = new StringBuilder();
			final Reader reader = readerFactory.create(stream);
			final char[] buffer = new char[8192];
			// Cancellation is checked after each read, so the chunk read when it is noticed is
			// dropped.
			for (int n; (n = reader.read(buffer)) >= 0 && !cancelCheck.isCancelled(); )
				all.append(buffer, 0, n);
			return all.toString();
		});
		int start = 0;
		// For example, "a\r\nb\nc" gives "a\r\n", "b\n" and "c".
		for (int i = 0; text != null && i < text.length() && (maxLines == null || lines.size() < maxLines); i++)
		{
			final char c = text.charAt(i);
			if (c == '\n' || c == '\r')
			{
				// A CR followed by LF ends one line; a lone CR or LF ends a line by itself.
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
					i++;
				lines.add(text.substring(start, i + 1));
				start = i + 1;
			}
		}
		// Text after the last break becomes a final line, but only while the limit allows it. Text
		// ending in a break adds no empty line.
		if (text != null && start < text.length() && (maxLines == null || lines.size() < maxLines))
			lines.add(text.substring(start));
		if (cancelCheck.isCancelled())
			throw new ReadException("Loading cancelled");
		return new ComparisonLoader(lines, Encoding.detect(lines, defaultEncoding));
	}

	@NotNull
	public List<String> getLines()
	{
		return lines;
	}

	@NotNull
	public Encoding getEncoding()
	{
		return encoding;
	}
}
