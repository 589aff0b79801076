package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The date format of the file lists ({@code dateFormat} in {@code preferences.yml}).
*/
public final class DateFormatSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public DateFormatSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		The {@link java.text.SimpleDateFormat} pattern, or {@code null} for the system's format.
	*/
	public @Nullable String getPattern()
	{
		return node.get("pattern", (String)null);
	}

	public void setPattern(@Nullable String pattern)
	{
		node.put("pattern", pattern == null || pattern.isBlank() ? null : pattern);
	}
}
