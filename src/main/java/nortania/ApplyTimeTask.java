/*
 * Turns the date chosen in the dialog into a file time when the task performs, then has the
 * action's context apply that time to every input file asynchronously.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**	Sets the time chosen in the {@link SetTimeDialog} on the files, in the background.	*/
final class ApplyTimeTask extends CompletionTask2
{
	@NotNull
	private final SetTimeAction action;
	@NotNull
	private final SetTimeDialog dialog;
	@NotNull
	private final Set<Path> inputs;

	ApplyTimeTask(@NotNull SetTimeAction action, @NotNull SetTimeDialog dialog, @NotNull Set<Path> inputs)
	{
		this.action = action;
		this.dialog = dialog;
		this.inputs = inputs;
	}

	@Override
	protected void perform()
	{
		// The dialog's date is read here, at perform time, not when the task is built.
		FileTime time = FileTime.fromMillis(dialog.getDate().getTime());
		action.context.runAsync(() -> action.applyTimes(inputs, time));
	}
}
