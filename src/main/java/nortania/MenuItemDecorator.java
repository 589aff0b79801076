/*
 * Binds one menu item to one action. decorate copies the label with accelerator, the icon, and the
 * enabled and selected state onto the item. It then registers the decorator so each later property
 * change updates only the matching part of the item. The registration ends when the item is
 * disposed, either through the dispose listener or on the first change that arrives after
 * disposal.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
	Keeps an SWT menu item in step with its action: text with the accelerator, image, enabled and selected state.
*/
final class MenuItemDecorator implements PropertyListener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final MenuItem item;
	private final AbstractAction action;
	private final boolean showDescription;

	// Constructor -----------------------------------------------------------------------------------------------------
	private MenuItemDecorator(@NotNull MenuItem item, @NotNull AbstractAction action, boolean showDescription)
	{
		this.item = item;
		this.action = action;
		this.showDescription = showDescription;
	}

	/**
		Shows the action's state on the item and follows its changes until the item is disposed.

		@param	showDescription
				Whether the action's description also becomes the item's tooltip.
	*/
	public static void decorate(@NotNull MenuItem item, @NotNull AbstractAction action, boolean showDescription)
	{
		final MenuItemDecorator decorator = new MenuItemDecorator(item, action, showDescription);
		decorator.updateText();
		decorator.updateImage();
		item.setEnabled(action.isEnabled());
		// The selection is set at setup only for selectable actions, but later PROPERTY_SELECTED
		// changes are applied without this check.
		if (action.isSelectable())
			item.setSelection(action.isSelected());

		action.addPropertyListener(decorator);
		item.addListener(SWT.Dispose, e -> action.removePropertyListener(decorator));
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void propertyChanged(@NotNull String key)
	{
		// Setting properties on a disposed SWT widget throws, so a change that arrives late
		// unregisters the listener instead.
		if (item.isDisposed())
		{
			action.removePropertyListener(this);
			return;
		}

		switch (key)
		{
			case AbstractAction.PROPERTY_ENABLED -> item.setEnabled(action.isEnabled());
			case AbstractAction.PROPERTY_SELECTED -> item.setSelection(action.isSelected());
			case AbstractAction.PROPERTY_NAME -> updateText();
			case AbstractAction.PROPERTY_ICON -> updateImage();
			// Other property keys do not affect the item.
			default -> { }
		}
	}

	private void updateText()
	{
		final String label = action.getLabel();
		// A null label gives empty text, though an accelerator is still appended.
		String text = label == null ? "" : ActionControls.formatLabel(label, WidgetType.menuItem, action, null);

		final ChangeLocation accelerator = action.getLocation();
		if (accelerator != null)
		{
			// The tab separates the label from the accelerator text, which SWT shows as the item's
			// shortcut.
			text += "\t" + accelerator.getLabel();
			item.setAccelerator(accelerator.getAccelerator());
		}
		item.setText(text);

		// The tooltip is set only when descriptions are requested and the action has one.
		if (showDescription && action.getDescription() != null)
			item.setToolTipText(action.getDescription());
	}

	private void updateImage()
	{
		final SizedImage image = action.getIcon();
		// Only an SwtSizedImage supplies an SWT image; any other or a null icon clears the item's
		// image.
		item.setImage(image instanceof SwtSizedImage swtImage ? swtImage.getSwtImage() : null);
	}
}
