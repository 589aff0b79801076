package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A choice of the welcome window: a radio button with the path fields it opens a window for.
*/
abstract class WelcomeTab
{
	// Fields ----------------------------------------------------------------------------------------------------------
	protected final DialogOwner owner;
	protected final List<PathInput> fields = new ArrayList<>();
	private RadioOptionGroup group;
	private Button radio;
	/**	The menu of earlier entries, shown beside the radio button; set before {@link #build}.	*/
	@Nullable protected History2 historyMenu;
	/**	Whether the left path was edited since {@link #leftEdited()} was asked: only a new left path brings the paths last used with it.	*/
	private boolean leftEdited;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected WelcomeTab(@NotNull DialogOwner owner)
	{
		this.owner = owner;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Tells the page about changes of the path fields.	*/
	public void attach(@NotNull WelcomePage page)
	{
		fields.get(0).addListener(editor -> leftEdited = isActive());
		for (PathInput field : fields)
			field.addListener(page);
	}

	public boolean isActive()
	{
		return radio.getSelection();
	}

	/**	Preselects this choice and returns the control to focus.	*/
	@NotNull
	public Control defaultControl()
	{
		return select();
	}

	/**	Enables the path fields of the selected choice only.	*/
	public void refreshState()
	{
		for (PathInput field : fields)
			field.setEnabled(isActive());
	}

	protected boolean leftEdited()
	{
		final boolean edited = leftEdited;
		leftEdited = false;
		return edited;
	}

	/**	Selects this choice with the given paths and returns the first empty field, else the radio button.	*/
	@NotNull
	protected Control select(@Nullable Path... paths)
	{
		group.select(radio);
		for (int i = 0; i < paths.length; i++)
			fields.get(i).setPath(paths[i]);
		refreshState();
		for (PathInput field : fields)
			if (field.getPath() == null)
				return field.getMainControl();
		return radio;
	}

	/**	Fills the fields with the paths of a history entry; the user's pick also selects this choice.	*/
	protected void show(boolean picked, @Nullable Path... paths)
	{
		if (picked)
			DisplayUtil.focus(select(paths));
		else
			for (int i = 0; i < paths.length; i++)
				fields.get(i).setPath(paths[i]);
	}

	/**	The checked paths of the fields.	*/
	@NotNull
	protected Path[] getPaths() throws CommandException
	{
		final Path[] paths = new Path[fields.size()];
		try
		{
			for (int i = 0; i < paths.length; i++)
			{
				paths[i] = PathUtils.expandPath(fields.get(i).getRequiredPath().toString()).toAbsolutePath().normalize(); // '~' and relative paths as on the command line
				if (fields.get(i).directory ? !Files.isDirectory(paths[i]) : !Files.isRegularFile(paths[i]))
					throw new MergeValidationException("Not an existing " + (fields.get(i).directory ? "directory: " : "file: ") + paths[i]);
			}
		}
		catch (MergeValidationException ex)
		{
			throw new CommandException(ex.hasMessage() ? ex.getMessage() : "Please choose the " + fields.size() + " paths.");
		}
		return paths;
	}

	/**	Hands the radio button and the fields to the visitor.	*/
	protected void register(@NotNull ControlVisitor visitor)
	{
		visitor.add(radio);
		for (PathInput field : fields)
			field.register(visitor);
	}

	@NotNull
	protected Control build(@NotNull String title, boolean directory, @NotNull RadioOptionGroup group, @Nullable ControlVisitor visitor,
		@NotNull Composite parent, @NotNull String... labels)
	{
		this.group = group;
		final Composite composite = ControlFactory.createPaintableComposite(parent);
		final GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		composite.setLayout(layout);
		final Composite row = historyMenu != null ? ControlFactory.createPaintableComposite(composite) : composite;
		radio = ControlFactory.createRadioButton(title, group, row);
		radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		if (historyMenu != null)
		{
			final GridLayout rowLayout = new GridLayout(2, false);
			rowLayout.marginWidth = rowLayout.marginHeight = 0;
			row.setLayout(rowLayout);
			row.setLayoutData(radio.getLayoutData());
			radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			historyMenu.createButton(row);
		}
		group.addListener(this::refreshState);
		for (String label : labels)
		{
			final PathInput field = new PathInput(label, directory, owner, composite);
			final GridData labelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
			labelData.horizontalIndent = new ControlSpacing().indent;
			field.getLabelControl().setLayoutData(labelData);
			final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = 400;
			field.getMainControl().setLayoutData(data);
			fields.add(field);
		}
		if (visitor != null)
			register(visitor);
		refreshState();
		return composite;
	}

	// Nested types ----------------------------------------------------------------------------------------------------
	/**	A path field whose button opens the system's file or directory dialog.	*/
	protected static final class PathInput extends PathField2
	{
		final boolean directory;

		PathInput(@NotNull String label, boolean directory, @NotNull DialogOwner owner, @NotNull Composite parent)
		{
			super(TextField.createSingle(label, parent), "Select " + label.replace(":", ""), owner, false, parent);
			this.directory = directory;
		}

		@Override
		protected void browse(@Nullable Path path, @NotNull DialogOwner mode, @NotNull Consumer<Path> callback)
		{
			final String selected;
			if (directory)
			{
				final DirectoryDialog dialog = new DirectoryDialog(getMainControl().getShell());
				dialog.setFilterPath(path != null ? path.toString() : null);
				selected = dialog.open();
			}
			else
			{
				final FileDialog dialog = new FileDialog(getMainControl().getShell(), SWT.OPEN);
				dialog.setFilterPath(path != null && path.getParent() != null ? path.getParent().toString() : null);
				selected = dialog.open();
			}
			if (selected != null)
				callback.accept(Path.of(selected));
		}
	}
}
