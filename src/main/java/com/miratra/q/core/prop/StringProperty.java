/*
 * Holds a string option whose default and comma-separated suggestions are read once from its
 * QPropDescS description at construction. Reads go through the inherited getText() and fall back
 * to the default, or to a caller's fallback, while no text is set. Writes go to setText().
 */
package com.miratra.q.core.prop;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A string low-level option, described by {@link QPropDescS}.
*/
public abstract class StringProperty extends QProperty
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String defaultValue;
	private final String suggestions;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected StringProperty()
	{
		super(QPropDescS.class);
		// The casts expect the "def" and "suggestions" members of the description to be strings,
		// and both stay fixed for the object's lifetime.
		defaultValue = (String)member("def");
		suggestions = (String)member("suggestions");
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final @NotNull String getDefaultValue()
	{
		return defaultValue;
	}

	@Override
	public final @NotNull String getDefaultText()
	{
		return defaultValue;
	}

	/**
		The values offered when editing.
	*/
	public final @NotNull List<String> getSuggestions()
	{
		final List<String> result = new ArrayList<>();
		// Empty pieces left by leading or doubled commas are dropped, so "a,,b," gives [a, b], and
		// an empty suggestions text gives an empty list.
		for (final String suggestion : suggestions.split(","))
		{
			if (!suggestion.isEmpty())
				result.add(suggestion);
		}
		return result;
	}

	public final @NotNull String getValue()
	{
		return get(defaultValue);
	}

	public final @NotNull String getString()
	{
		return getValue();
	}

	/**
		Returns the value, or {@code fallback} (instead of the described default) while the option is unset.
	*/
	public final String get(@Nullable String fallback)
	{
		// Only a null text counts as unset, so an empty string is returned rather than the
		// fallback.
		final String text = getText();
		return text != null ? text : fallback;
	}

	public final void setValue(@Nullable String value)
	{
		setText(value);
	}
}
