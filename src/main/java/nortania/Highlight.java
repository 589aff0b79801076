package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

/**	An intra-line change highlight: background, border colour and the change it comes from.	*/
public final class Highlight extends LineHighlight
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	public final Object details;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Highlight(int start, int end, Color background, Color border, @Nullable Object details)
	{
		super(start, end, background, border, false);
		this.details = details;
	}
}
