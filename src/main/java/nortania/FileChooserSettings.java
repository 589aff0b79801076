/*
 * Each instance fixes its settings at build time, and every call to show builds a new SWT
 * FileDialog from them. The owner-taking show and browse both pass owner.getShell() to the Shell
 * overload, so all dialog setup happens in one place.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	What a file dialog shows (open or save, title, file filter); {@link #show} opens it and hands on the chosen file.	*/
public final class FileChooserSettings
{
	private final boolean save;
	@Nullable
	private final NamedValue filter;
	@NotNull
	private final String title;

	private FileChooserSettings(boolean save, @Nullable NamedValue filter, @NotNull String title)
	{
		this.save = save;
		this.filter = filter;
		this.title = title;
	}

	@NotNull
	public static FileChooserSettings create(@Nullable NamedValue filter, @Nullable OpenTitle label, @NotNull String title)
	{
		// Like forOpen, this builds an open dialog.
		return new FileChooserSettings(false, filter, title);
	}

	@NotNull
	public static FileChooserSettings forOpen(@Nullable NamedValue filter, @Nullable OpenTitle label, @NotNull String title)
	{
		return new FileChooserSettings(false, filter, title);
	}

	@NotNull
	public static FileChooserSettings forSave(@Nullable NamedValue filter, @Nullable SaveTitle label, @NotNull String title)
	{
		return new FileChooserSettings(true, filter, title);
	}

	public void show(@Nullable Path path, @Nullable Shell shell, @NotNull Consumer<Path> callback)
	{
		// The save flag picks SWT.SAVE or SWT.OPEN and also decides whether the dialog asks before
		// replacing an existing file.
		final FileDialog dialog = new FileDialog(shell, save ? SWT.SAVE : SWT.OPEN);
		dialog.setText(title);
		dialog.setOverwrite(save);
		if (filter != null)
		{
			// Only one filter is set: its name is the label the dialog lists and its value is the
			// extension pattern it applies.
			dialog.setFilterNames(new String[] {filter.name()});
			dialog.setFilterExtensions(new String[] {filter.value()});
		}
		if (path != null)
		{
			if (path.getParent() != null)
				dialog.setFilterPath(path.getParent().toString());
			dialog.setFileName(String.valueOf(path.getFileName()));
		}
		// open blocks until the dialog closes and returns null on cancel, so the callback runs
		// only for a chosen file.
		final String selected = dialog.open();
		if (selected != null)
			callback.accept(Path.of(selected));
	}

	public void show(@Nullable Path path, @NotNull DialogOwner owner, @NotNull Consumer<Path> callback)
	{
		show(path, owner.getShell(), callback);
	}

	public void browse(@Nullable Path path, @NotNull DialogOwner owner, @NotNull Consumer<Path> callback)
	{
		show(path, owner.getShell(), callback);
	}
}
