package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The toolbar button that offers, in a popup, the items that did not fit (or a content of its own).
*/
final class OverflowButton extends ToolbarItemBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final SizedImage image;
	private final String text;
	private final String tooltip;

	/**	Own popup content; {@code null} offers the toolbar's hidden items.	*/
	@Nullable
	private final HistoryBuilder content;

	// Constructor -----------------------------------------------------------------------------------------------------
	OverflowButton(@NotNull Toolbar toolbar, @Nullable SizedImage image, @NotNull String text, @NotNull String tooltip, @Nullable HistoryBuilder content)
	{
		super(toolbar);
		this.image = image;
		this.text = text;
		this.tooltip = tooltip;
		this.content = content;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether the button is hidden unless items overflow: so when it has no content of its own.	*/
	boolean shouldHide()
	{
		return content == null;
	}

	@Override
	@Nullable
	protected SizedImage getImage()
	{
		return image;
	}

	@Override
	@Nullable
	protected String getText()
	{
		return image == null ? text : null;
	}

	@Override
	@NotNull
	public String getDescription()
	{
		return tooltip;
	}

	@Override
	public boolean activate(int x, int y, boolean down)
	{
		if (down)
			return false;
		toolbar.showPopup(content != null ? content : this::fillHiddenItems, this.x, this.y + height);
		return true;
	}

	// the items that the layout moved out of the toolbar (width 0), in their order
	private void fillHiddenItems(@NotNull MenuBuilder menu)
	{
		for (Object each : toolbar.items)
		{
			final ToolbarItem item = (ToolbarItem)each;
			if (item.width == 0 && item.isChecked() && (item.isCheckable() || item instanceof ToolbarSeparator))
				item.populateMenu(menu);
		}
	}

	@Override
	public String toString()
	{
		return "overflow";
	}
}
