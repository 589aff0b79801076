package nortania;

/**
	A popup menu entry that applies something when chosen; subclasses implement {@link #apply()}.
*/
public abstract class MenuAction extends AbstractAction
{
	// Constructor -----------------------------------------------------------------------------------------------------
	protected MenuAction()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	protected abstract void apply();
}
