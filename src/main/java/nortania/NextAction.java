package nortania;

/** The Next button of a wizard. */
final class NextAction extends AbstractAction
{
	private final Wizard wizard;

	NextAction(Wizard wizard)
	{
		this.wizard = wizard;
	}

	@Override
	protected void perform()
	{
		wizard.next();
	}
}
