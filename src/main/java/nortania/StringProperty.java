package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A string low-level option as the low-level properties page shows it.
*/
public final class StringProperty extends Property
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final com.miratra.q.core.prop.StringProperty option;

	// Constructor -----------------------------------------------------------------------------------------------------
	StringProperty(@NotNull com.miratra.q.core.prop.StringProperty option)
	{
		super(option);
		this.option = option;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull String getDefaultValue()
	{
		return option.getDefaultValue();
	}

	/**
		Stores {@code value} in {@code nortania.properties}; the default removes the entry.
	*/
	public void setValue(String value)
	{
		option.setValue(value);
	}

	/**
		The values offered when editing.
	*/
	public @NotNull java.util.List<String> getSuggestions()
	{
		return option.getSuggestions();
	}
}
