package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Builds the text of a button from its label and a hint (e.g. the tooltip): the hint if there is one (an action's
	new name, such as Find turning into Stop), else the label.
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
		if (hint!=null && !hint.isBlank())
			return hint;
		return label!=null ? label : "";
	}
}
