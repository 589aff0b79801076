/*
 * Dialog field that edits a single path in a TextField and keeps the edited value. The validator
 * calls checkEditor for the registered editor, which rejects text that Paths.get can't parse.
 * saveValue copies the editor's value into the field, and getValue then returns it.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathField extends MergeDialogBase implements EditorValidator
{
	private final String defaultValue;
	private String value;
	private TextField editor;

	public PathField(String label, String path, String title, String defaultValue, @Nullable String value,
		String inputText, @NotNull BrowseMode owner)
	{
		super(2160, "fmName", path, title, owner);
		this.defaultValue = defaultValue;
		this.value = value;
		setLabel(label);
		getInput().setText(inputText);
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws MergeValidationException
	{
		// Only the editor this dialog registered is checked; any other editor passes.
		if (editor != this.editor) {
			return;
		}
		final String path = this.editor.getText();
		if (path == null) {
			throw new MergeValidationException();
		}
		if ( ! isValidPath(path)) {
			throw new MergeValidationException();
		}
	}

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent)
	{
		final Composite component = CompositeFactory.createPaintableComposite(parent);
		editor = new TextField(defaultValue, false, component);
		// editor is assigned only here, so checkEditor and saveValue depend on createControl
		// having run first.
		setEditorText(value, editor);
		getValidator().registerCheckingEditor(editor, this);
		GroupLayouter.of(component).add(editor);
		return component;
	}

	@Override
	protected void saveValue()
	{
		value = editor.getValue();
		super.saveValue();
	}

	protected void setEditorText(String value, TextField editor)
	{
		editor.setText(value);
		editor.getTextControl().selectAll();	// typing replaces the name, as in a folder's or a dot file's rename
	}

	protected boolean isValidPath(String path)
	{
		try
		{
			// Only syntax is checked through Paths.get; the path doesn't need to exist.
			Paths.get(path);

			return true;
		}
		catch (InvalidPathException e)
		{
			return false;
		}
	}

	public String getValue()
	{
		// Holds the constructor's value, which may be null, until saveValue replaces it with the
		// editor's.
		return this.value;
	}
}
