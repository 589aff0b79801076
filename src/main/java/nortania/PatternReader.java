package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
	Reads a wildcard pattern character by character, resolving backslash escapes, and escapes literal text so that it
	reads back unchanged. The special characters are {@code \ $ * ( ) [ ] { } | =}; inside quotes also {@code "}.
*/
public final class PatternReader
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String SPECIAL = "\\$*()[]{}|=";

	// Fields ----------------------------------------------------------------------------------------------------------
	private final String source;
	private int position;
	private boolean escaped;

	// Constructor -----------------------------------------------------------------------------------------------------
	private PatternReader(@NotNull String source)
	{
		this.source = source;
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	@NotNull
	public static PatternReader of(@NotNull String source)
	{
		return new PatternReader(source);
	}

	/**
		Escapes the special characters of the text with a backslash; with {@code quoted} also double quotes, for text
		that is written between quotes.
	*/
	@NotNull
	public static String escape(@NotNull String text, boolean quoted)
	{
		final StringBuilder sb = new StringBuilder(text.length()+8);
		for (int i=0; i<text.length(); i++)
		{
			final char c = text.charAt(i);
			if (SPECIAL.indexOf(c)>=0 || (quoted && c=='"'))
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
		Returns the pattern source that matches exactly the given text.
	*/
	@NotNull
	public static String quote(@NotNull String text, boolean quoted)
	{
		return escape(text, quoted);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean hasNext()
	{
		return position<source.length();
	}

	/**
		Returns the next character; an escaped character is returned without its backslash and {@link #isEscaped()}
		then answers {@code true}. A trailing lone backslash is returned as an unescaped backslash.
	*/
	public char next()
	{
		char c = source.charAt(position++);
		escaped = false;
		if (c=='\\' && position<source.length())
		{
			c = source.charAt(position++);
			escaped = true;
		}
		return c;
	}

	/**
		Whether the character last returned by {@link #next()} was escaped.
	*/
	public boolean isEscaped()
	{
		return escaped;
	}

	/**
		Reads the decimal group number that follows a {@code $}.

		@throws	IOException
				if no digit follows.
	*/
	public int readGroupNumber() throws IOException
	{
		final int start = position;
		while (position<source.length() && Character.isDigit(source.charAt(position)))
			position++;
		if (start==position)
			throw new IOException("Missing group number after '$' at "+start+" in: "+source);
		return Integer.parseInt(source.substring(start, position));
	}
}
