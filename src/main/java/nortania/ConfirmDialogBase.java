package nortania;

import java.util.function.IntConsumer;

/**
	Reacts to the answer of a two-choice message dialog: the first button (Yes, option 8) confirms, the second (No,
	option 4) declines, anything else cancels. Prompts name the two choices onConfirm/onDecline or onCopy/onMove.
*/
abstract class ConfirmDialogBase implements IntConsumer
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void accept(int option)
	{
		if (option == 8)
			onConfirm();
		else if (option == 4)
			onDecline();
		else
			onCancel();
	}

	protected void onConfirm()
	{
		onCopy();
	}

	protected void onDecline()
	{
		onMove();
	}

	/**	The first choice, when the prompt names it so.	*/
	protected void onCopy()
	{
	}

	/**	The second choice, when the prompt names it so.	*/
	protected void onMove()
	{
	}

	protected void onCancel()
	{
	}
}
