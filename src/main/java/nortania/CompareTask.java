package nortania;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Tells that the files to compare are identical and asks whether to compare them anyway.	*/
final class CompareTask
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final String title;
	@NotNull
	private final ComparisonConfig mode;
	private final int flags;
	@NotNull
	private final List<Path> paths;
	private final boolean mergeMode;
	/**	Whether to continue without asking.	*/
	private final boolean silent;
	@Nullable
	private final DialogOwner owner;

	// Constructor -----------------------------------------------------------------------------------------------------
	CompareTask(@Nullable String title, @NotNull ComparisonConfig mode, int flags, @NotNull List<Path> paths, boolean mergeMode, boolean silent, @Nullable DialogOwner owner)
	{
		this.title = title;
		this.mode = mode;
		this.flags = flags;
		this.paths = paths;
		this.mergeMode = mergeMode;
		this.silent = silent;
		this.owner = owner;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Asks the user; "Yes" confirms {@code callback} (open the compare), "No" cancels it.	*/
	void start(@NotNull CompletionTask2 callback)
	{
		if (silent)
		{
			callback.handleOption(CompletionTask2.YES);
			return;
		}
		final Shell parent = owner != null ? owner.getShell() : null;
		final Shell shell = parent != null ? parent : new Shell(Display.getDefault());
		final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | flags);
		box.setText(title != null ? title : mergeMode ? "File Merge" : "File Compare");
		final StringBuilder message = new StringBuilder("The files are identical");
		message.append(mode.isExact() ? ":" : " (" + mode + "):");
		for (Path path : paths)
			message.append("\n").append(path);
		box.setMessage(message.append("\n\nCompare them anyway?").toString());
		final int answer = box.open();
		if (parent == null)
			shell.dispose();
		callback.handleOption(answer == SWT.YES || answer == SWT.OK ? CompletionTask2.YES : CompletionTask2.NO);
	}
}
