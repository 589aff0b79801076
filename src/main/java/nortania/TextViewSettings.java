package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The defaults of new text views ({@code defaultTextView} in {@code preferences.yml}).
*/
public final class TextViewSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public TextViewSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getTabSize()
	{
		return Math.max(1, Math.min(16, node.get("tabSize", 4)));
	}

	public void setTabSize(int tabSize)
	{
		node.putInt("tabSize", tabSize);
	}

	/**
		Which whitespace is shown: {@code none}, {@code all} or {@code trailing}.
	*/
	public @NotNull String getWhitespaces()
	{
		return node.get("whitespaces", "none");
	}

	public void setWhitespaces(@NotNull String whitespaces)
	{
		node.put("whitespaces", whitespaces);
	}
}
