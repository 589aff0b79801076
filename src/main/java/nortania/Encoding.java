package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The line-separator style of a text: which separator its lines end with.	*/
public enum Encoding
{
	/**	No line has a separator: the style is not known.	*/
	DEFAULT(null, null),
	LF("\n", SourceRef.UNIX),
	CRLF("\r\n", SourceRef.CRLF),
	CR("\r", SourceRef.CR),
	/**	Lines end with different separators.	*/
	MIXED(null, null);

	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final String separator;
	@Nullable
	private final SourceRef writer;

	// Constructor -----------------------------------------------------------------------------------------------------
	Encoding(@Nullable String separator, @Nullable SourceRef writer)
	{
		this.separator = separator;
		this.writer = writer;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns how lines in this style are written, or null if the style has no single separator.	*/
	@Nullable
	public SourceRef supplyLineSeparatorWriter()
	{
		return writer;
	}

	/**	Returns the style all separated lines share; {@code fallback} if no line has a separator.	*/
	@NotNull
	public static Encoding detect(@NotNull List<String> lines, @Nullable Encoding fallback)
	{
		String common = null;
		for (String line : lines)
		{
			final String separator = getLineSeparator(line);
			if (separator == null)
				continue;
			if (common != null && !common.equals(separator))
				return MIXED;
			common = separator;
		}
		if (common == null)
			return fallback != null ? fallback : DEFAULT;
		return common.equals("\n") ? LF : common.equals("\r\n") ? CRLF : CR;
	}

	/**	Returns the separator the line ends with, or null.	*/
	@Nullable
	public static String getLineSeparator(@NotNull String line)
	{
		final String separator = LineBreaks.trailingLineBreaks(line);
		return separator.isEmpty() ? null : separator;
	}

	public static boolean hasLineSeparator(@NotNull String line)
	{
		return getLineSeparator(line) != null;
	}

	public static boolean endsWithLineBreak(@NotNull String line)
	{
		return LineBreaks.endsWithLineBreak(line);
	}
}
