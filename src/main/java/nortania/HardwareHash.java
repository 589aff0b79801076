package nortania;

import org.jetbrains.annotations.NotNull;

/**
	One machine id: its kind (e.g. "machine-id", "mac") and the hash of its value.
*/
public final class HardwareHash
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public final String type;
	public final String value;

	// Constructor -----------------------------------------------------------------------------------------------------
	public HardwareHash(@NotNull String type, @NotNull String value)
	{
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return type + "=" + value;
	}
}
