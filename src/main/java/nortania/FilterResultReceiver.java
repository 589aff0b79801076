package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the filter results of a provider in the actions table, unless the provider changed meanwhile. */
final class FilterResultReceiver implements FilterResultCallback
{
	private final ActionsController controller;
	private final FilterListProvider provider;

	FilterResultReceiver(@NotNull ActionsController controller, @NotNull FilterListProvider provider)
	{
		this.controller = controller;
		this.provider = provider;
	}

	@Override
	public void setResults(@NotNull List rows, @Nullable Object selected)
	{
		if (controller.provider != provider || controller.table.isDisposed())
			return;
		controller.table.setItems(rows, false, null);
		if (selected != null)
			controller.table.setSelection(true, selected);
	}
}
