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
}
