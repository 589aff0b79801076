package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Removes mnemonic markers from a label: a single {@code &} marks the mnemonic and is dropped, {@code &&} stands
	for a literal {@code &}.
*/
public final class MnemonicParser
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private MnemonicParser()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static String parse(@NotNull String text)
	{
		final StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			final char c = text.charAt(i);
			if (c != '&')
				buf.append(c);
			else if (i + 1 < text.length() && text.charAt(i + 1) == '&')
				buf.append(text.charAt(++i));
		}
		return buf.toString().trim();
	}

	/**	The mnemonic character of {@code text}, or 0 if it has none.	*/
	public static char getMnemonic(@NotNull String text)
	{
		for (int i = 0; i + 1 < text.length(); i++)
			if (text.charAt(i) == '&')
			{
				if (text.charAt(i + 1) != '&')
					return Character.toLowerCase(text.charAt(i + 1));
				i++;
			}
		return 0;
	}
}
