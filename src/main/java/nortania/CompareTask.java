/*
 * Tells the user that the given files are identical and asks whether to compare them anyway. The
 * constructor only stores its arguments, and start reads them once. When silent, start answers the
 * callback with YES and shows nothing. Otherwise it builds an info dialog with Yes and No buttons,
 * and the option the dialog reports is turned into YES or NO for the callback.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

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
		// Passing YES (8) still runs the callback's confirm hooks and then onClose, just as a
		// confirmed dialog would.
		if (silent)
		{
			callback.handleOption(CompletionTask2.YES);
			return;
		}
		// Each path goes on its own line, and the question is appended after a blank line.
		final StringBuilder message = new StringBuilder();
		for (Path path : paths)
			message.append(path).append("\n");
		// An explicit title wins over the mode default. A non-exact config is named through its
		// toString, as in "(ignoreWhitespace=true;ignoreCase=false;ignoreLineEndings=false)".
		final MessageDialog box = MessageDialog.createInfo(null, title != null ? title : mergeMode ? "File Merge" : "File Compare",
				"The files are identical" + (mode.isExact() ? ":" : " (" + mode + "):"), message.append("\nCompare them anyway?").toString(),
				true, owner != null ? owner : UiThread.getDialogOwners().getActive());
		box.addButton("Yes");
		box.addButton("No");
		// Only option 2 maps to YES; any other option reports NO.
		box.setCallback((OptionHandler)option -> callback.handleOption(option == 2 ? CompletionTask2.YES : CompletionTask2.NO));
	}
}
