package nortania;

import java.util.function.IntConsumer;

import org.jetbrains.annotations.NotNull;

/**	The answer to "save changes?": Save writes the modified files and goes on, Discard goes on, Cancel stops.	*/
final class SaveChoiceAction implements IntConsumer
{
	private final MergePanel panel;
	private final Callback2 next;

	SaveChoiceAction(@NotNull MergePanel panel, @NotNull Callback2 next)
	{
		this.panel = panel;
		this.next = next;
	}

	@Override
	public void accept(int option)
	{
		if (option == CompletionTask2.YES)
			SaveRemainingAction.write(panel, PaneSide.Left, new SaveRemainingAction(panel, next));
		else if (option == CompletionTask2.NO)
			next.run();
		else
			next.cancel();
	}
}
