package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A int low-level option as the low-level properties page shows it.
*/
public final class IntegerProperty extends Property
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final com.miratra.q.core.prop.IntProperty option;

	// Constructor -----------------------------------------------------------------------------------------------------
	IntegerProperty(@NotNull com.miratra.q.core.prop.IntProperty option)
	{
		super(option);
		this.option = option;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getDefaultValue()
	{
		return option.getDefaultValue();
	}

	/**
		Stores {@code value} in {@code nortania.properties}; the default removes the entry.
	*/
	public void setValue(int value)
	{
		option.setValue(value);
	}
}
