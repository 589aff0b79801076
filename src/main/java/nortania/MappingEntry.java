package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	An entry of the collected "unknown" and "mismatch" translation files: the (escaped) text, its translation if
	any, the user activities that led to it and whether it needs review ("fuzzy").
*/
final class MappingEntry
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String text;
	@Nullable
	private final String translation;
	@NotNull
	private final List activities;
	private final boolean fuzzy;

	// Constructor -----------------------------------------------------------------------------------------------------
	MappingEntry(@NotNull String text, @Nullable String translation, @NotNull List activities, boolean fuzzy)
	{
		this.text = text;
		this.translation = translation;
		this.activities = activities;
		this.fuzzy = fuzzy;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getText()
	{
		return text;
	}

	@Nullable
	public String getTranslation()
	{
		return translation;
	}

	@NotNull
	public List getActivities()
	{
		return activities;
	}

	public boolean isFuzzy()
	{
		return fuzzy;
	}
}
