package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The title bar of a merge pane: the file's path and whether it can be edited.	*/
public final class FilePanel
{
	private final CLabel label;
	@Nullable
	private String title;
	private boolean editable = true;

	private FilePanel(@Nullable String title, @NotNull Composite parent)
	{
		label = new CLabel(parent, SWT.NONE); // a long path is shortened in its middle, the file name kept
		setTitle(title);
	}

	@NotNull
	public static FilePanel create(@Nullable String title, @NotNull Composite parent)
	{
		return new FilePanel(title, parent);
	}

	@NotNull
	public Control getControl()
	{
		return label;
	}

	public void setTitle(@Nullable String title)
	{
		this.title = title;
		label.setText((title != null ? PathMatcher.toLabelText(PathMatcher.toDisplayText(title)) : "(no file)") + (editable ? "" : " [read-only]"));
		label.requestLayout();
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
		setTitle(title);
	}
}
