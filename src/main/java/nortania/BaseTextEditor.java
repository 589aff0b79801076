package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**	Base of the editors that work on a styled text.	*/
public abstract class BaseTextEditor
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	protected final StyledText text;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected BaseTextEditor(@NotNull StyledText text)
	{
		this.text = text;
	}
}
