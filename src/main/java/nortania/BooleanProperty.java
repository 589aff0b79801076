package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A boolean low-level option as the low-level properties page shows it.
*/
public final class BooleanProperty extends Property
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final com.miratra.q.core.prop.BooleanProperty option;

	// Constructor -----------------------------------------------------------------------------------------------------
	BooleanProperty(@NotNull com.miratra.q.core.prop.BooleanProperty option)
	{
		super(option);
		this.option = option;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean getDefaultValue()
	{
		return option.getDefaultValue();
	}

	/**
		Stores {@code value} in {@code nortania.properties}; the default removes the entry.
	*/
	public void setValue(boolean value)
	{
		option.setValue(value);
	}
}
