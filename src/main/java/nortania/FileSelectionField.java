/*
 * Builds a labelled path entry row: a single-line text field and a push button that opens a
 * directory or file chooser and writes the choice into the field. Each edit, typed or chosen,
 * fires a change. getPath turns the text into a normalized absolute path, and checkValue requires
 * that path to exist as the right kind.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A path field with a label and a Browse button; it checks that the path exists. */
public final class FileSelectionField extends FieldBase
{
	private final boolean directory;
	private final Label label;
	private final Text text;
	private final Button browse;

	private FileSelectionField(String labelText, boolean directory, String browseTitle, Composite parent)
	{
		this.directory = directory;
		label = ControlFactory.createTextLabel(labelText + ":", parent);
		text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		browse = new Button(parent, SWT.PUSH);
		browse.setText(UiStrings.withEllipsis("Browse"));
		attachEditor(this, text);
		attachEditor(this, browse);
		// Fires on every text change, including the one that setText causes after a Browse choice,
		// so listeners need no separate handling for dialog results.
		text.addListener(SWT.Modify, e -> fireChange());
		browse.addListener(SWT.Selection, e -> {
			final String chosen;
			if (directory)
			{
				final DirectoryDialog dialog = new DirectoryDialog(text.getShell());
				dialog.setText(browseTitle);
				// The directory dialog starts in the entered directory when the text parses as a
				// path; for a blank or invalid entry the filter path is null.
				dialog.setFilterPath(getPath() != null ? getPath().toString() : null);
				chosen = dialog.open();
			}
			else
			{
				final FileDialog dialog = new FileDialog(text.getShell(), SWT.OPEN);
				dialog.setText(browseTitle);
				chosen = dialog.open();
			}
			// A cancelled dialog returns null, and the text is left untouched.
			if (chosen != null)
				text.setText(chosen);
		});
	}

	public static @NotNull FileSelectionField create(@NotNull String label, boolean directory, @NotNull String browseTitle, @NotNull BrowseMode owner, @NotNull Composite parent)
	{
		return new FileSelectionField(label, directory, browseTitle, parent);
	}

	public void setText(@Nullable String value)
	{
		// Null clears the field; like typing, this fires a change through the Modify listener.
		text.setText(value == null ? "" : value);
	}

	/**	The entered path with a leading '~' expanded and made absolute, as on the command line; null if empty or no valid path.	*/
	public @Nullable Path getPath()
	{
		try
		{
			// Blank or whitespace-only text yields null. Otherwise the trimmed text is expanded,
			// made absolute against the working directory and normalized, so "a/../b" becomes the
			// working directory plus "/b".
			return text.getText().isBlank() ? null : PathUtils.expandPath(text.getText().trim()).toAbsolutePath().normalize();
		}
		catch (InvalidPathException e)
		{
			return null;
		}
	}

	public void checkValue() throws MergeValidationException
	{
		final Path path = getPath();
		// A null path and a path of the wrong kind fail alike: in directory mode an existing
		// regular file is rejected, and the other way round. Both Files checks follow symbolic
		// links.
		if (path == null || !(directory ? Files.isDirectory(path) : Files.isRegularFile(path)))
			throw new MergeValidationException(directory ? "Please enter an existing directory." : "Please enter an existing file.");
	}

	public @NotNull Editor getEditor()
	{
		return this;
	}

	@Override
	public Control getLabelControl()
	{
		return label;
	}

	@NotNull
	@Override
	public Control getMainControl()
	{
		return text;
	}

	@NotNull
	@Override
	List<Control> getLayoutControls()
	{
		// The label comes from getLabelControl instead, so this list holds only the text field and
		// the Browse button.
		return List.of(text, browse);
	}

	@Override
	protected void updateEnabled()
	{
		// The text field and the button follow the active state; the label keeps its state.
		text.setEnabled(getActive());
		browse.setEnabled(getActive());
	}
}
