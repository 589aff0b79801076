package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Builds the text of a button from its label and a hint (e.g. the tooltip): the label if there is one, else the hint.
*/
public final class ButtonText
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private @Nullable String label;
	private @Nullable String hint;

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void setLabel(@Nullable String label)
	{
		this.label = label;
	}

	public void setHint(@Nullable String hint)
	{
		this.hint = hint;
	}

	public @NotNull String build()
	{
		if (label!=null && !label.isBlank())
			return label;
		return hint!=null ? hint : "";
	}
}
