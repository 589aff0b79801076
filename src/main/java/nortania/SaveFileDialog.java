/*
 * Holds a default directory, file name and title; open shows SWT's save dialog, which asks before
 * overwriting, preferring the given path's folder and name over those defaults. The chosen path
 * goes to the callback, and a cancel calls nothing.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The platform's save-as dialog; hands the chosen path on, nothing when cancelled.	*/
public final class SaveFileDialog
{
	@Nullable
	private final Path directory;
	@Nullable
	private final String fileName;
	@NotNull
	private final String title;

	private SaveFileDialog(@Nullable Path directory, @Nullable String fileName, @NotNull String title)
	{
		this.directory = directory;
		this.fileName = fileName;
		this.title = title;
	}

	@NotNull
	public static SaveFileDialog create(@Nullable Path directory, @Nullable String fileName, @NotNull String title)
	{
		return new SaveFileDialog(directory, fileName, title);
	}

	/**	Opens the dialog at {@code path} (else the directory given on creation).	*/
	public void open(@Nullable Path path, @NotNull DialogOwner owner, @NotNull Consumer<Path> callback)
	{
		final FileDialog dialog = new FileDialog(owner.getShell(), SWT.SAVE);
		dialog.setText(title);
		dialog.setOverwrite(true);
		// For example, path /a/b.txt gives folder /a and name b.txt; a null path falls back to the
		// stored directory and fileName, but a path with no parent sets no folder.
		final Path folder = path != null ? path.getParent() : directory;
		if (folder != null)
			dialog.setFilterPath(folder.toString());
		final Path name = path != null ? path.getFileName() : null;
		// With neither name set, the dialog keeps its own default file name.
		if (name != null || fileName != null)
			dialog.setFileName(name != null ? name.toString() : fileName);
		final String selected = dialog.open();
		if (selected != null)
			callback.accept(Path.of(selected));
	}
}
