package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selected items of a colour tree, as list actions see them. */
final class ViewerSelection implements ListItem
{
	private final ColorTreeViewer viewer;

	ViewerSelection(@NotNull ColorTreeViewer viewer)
	{
		this.viewer = viewer;
	}

	@NotNull
	@Override
	public List getSelectedItems()
	{
		return viewer.getSelection();
	}

	@Nullable
	@Override
	public Object getFocusedItem()
	{
		final List<ColorItem> selection = viewer.getSelection();
		return selection.isEmpty() ? null : selection.getFirst();
	}
}
