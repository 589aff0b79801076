/*
 * Offers inline path completion in a Text or Combo: on each Modify event that lengthens the text,
 * the part after the last slash or backslash becomes a prefix. The directory before it, resolved
 * against baseDir when relative, is listed on the shared executor, and the longest start common to
 * all matching names is computed. The extra characters are passed to UiThread.runLater, and apply
 * inserts them, selected, only if the text is unchanged. setTextControl must run first, because
 * getText and apply use the control it sets.
 */
package nortania;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Completes a path typed into a text or combo inline: the part that all matching entries share is appended, selected.
	The directory is listed on the executor set at start.
*/
public final class PathCompletionTask
{
	/**
	 * Static, so it is shared by every instance; the default runs the directory listing inline,
	 * inside the Modify handler that calls complete.
	 */
	private static Executor executor = Runnable::run;

	@Nullable
	private Path baseDir;
	/**
	 * Set by setTextControl; getText and apply read it without a null check.
	 */
	private Control control;
	/**
	 * True while apply calls setText, so the Modify event that setText fires starts no second
	 * completion.
	 */
	private boolean completing;
	/**
	 * Text length at the previous Modify event; "ab" growing to "abc" completes, "abc" shrinking
	 * to "ab" does not.
	 */
	private int lastLength;

	public static void setExecutor(@NotNull Executor executor)
	{
		PathCompletionTask.executor = executor;
	}

	/**	The directory relative paths are resolved against.	*/
	public void setBaseDir(@Nullable Path baseDir)
	{
		this.baseDir = baseDir;
	}

	/**	Starts completing the input of the control (a {@link Text} or {@link Combo}).	*/
	public void setTextControl(@NotNull Control control)
	{
		this.control = control;
		control.addListener(SWT.Modify, event -> {
			final String typed = getText();
			// complete while typing, not while deleting
			if (!completing && typed.length() > lastLength)
				complete(typed);
			// Also runs for apply's own Modify event, so lastLength then includes the inserted
			// part.
			lastLength = typed.length();
		});
	}

	private void complete(@NotNull String typed)
	{
		// Example: "src/ma" gives slash 3, dir "src/" and prefix "ma"; with no separator slash is
		// -1 and the whole text is the prefix.
		final int slash = Math.max(typed.lastIndexOf('/'), typed.lastIndexOf('\\'));
		if (typed.isEmpty() || slash == typed.length() - 1)
			return;
		final String prefix = typed.substring(slash + 1);
		executor.execute(() -> {
			final String common = commonName(slash < 0 ? "" : typed.substring(0, slash + 1), prefix);
			// Entries "main" and "mail" for prefix "ma" give common "mai", so "i" is added; an
			// equal length adds nothing.
			if (common != null && common.length() > prefix.length())
				UiThread.runLater(() -> apply(typed, common.substring(prefix.length())), control);
		});
	}

	@Nullable
	private String commonName(@NotNull String dir, @NotNull String prefix)
	{
		try
		{
			// An empty dir stands for ".", which a set baseDir then replaces as the base.
			Path path = Path.of(dir.isEmpty() ? "." : dir);
			if (!path.isAbsolute() && baseDir != null)
				path = baseDir.resolve(path);
			String common = null;
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(path, entry -> entry.getFileName().toString().startsWith(prefix)))
			{
				for (Path entry : entries)
				{
					final String name = entry.getFileName().toString();
					int i = 0;
					// Shortens common to the start it shares with name; the first entry sets
					// common whole.
					while (common != null && i < Math.min(common.length(), name.length()) && common.charAt(i) == name.charAt(i))
						i++;
					common = common == null ? name : common.substring(0, i);
				}
			}
			return common;
		}
		catch (IOException | InvalidPathException ex)
		{
			// An unreadable directory or an unparsable path gives no completion.
			return null;
		}
	}

	private void apply(@NotNull String typed, @NotNull String addition)
	{
		// The listing may finish late, so a result for text the user has since changed, or for a
		// disposed control, is dropped.
		if (control.isDisposed() || !getText().equals(typed))
			return;
		completing = true;
		if (control instanceof Text text)
		{
			text.setText(typed + addition);
			// Selecting the added part lets the next keystroke overwrite it.
			text.setSelection(typed.length(), typed.length() + addition.length());
		}
		else if (control instanceof Combo combo)
		{
			combo.setText(typed + addition);
			combo.setSelection(new Point(typed.length(), typed.length() + addition.length()));
		}
		completing = false;
	}

	@NotNull
	private String getText()
	{
		return control instanceof Text text ? text.getText() : control instanceof Combo combo ? combo.getText() : "";
	}
}
