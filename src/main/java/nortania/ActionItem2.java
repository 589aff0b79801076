package nortania;

import org.jetbrains.annotations.NotNull;

/**	An action of a view, enabled while the view's model is on.	*/
public abstract class ActionItem2 extends AbstractAction
{
	protected ActionItem2(@NotNull Model model)
	{
		setEnabled(model.getValue());
		model.addListener(e -> setEnabled(model.getValue()));
	}
}
