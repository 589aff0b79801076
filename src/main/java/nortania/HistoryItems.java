package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Popup content filled by a {@link HistoryBuilder} each time the popup is shown. Optionally the popup leaves out
	disabled actions and/or shows no images.
*/
public final class HistoryItems implements HistoryChange
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final HistoryBuilder builder;
	private final boolean hideDisabled;
	private final boolean hideImages;

	// Constructor -----------------------------------------------------------------------------------------------------
	public HistoryItems(@NotNull HistoryBuilder builder)
	{
		this(builder, false, false);
	}

	public HistoryItems(boolean hideDisabled, @NotNull HistoryBuilder builder)
	{
		this(builder, hideDisabled, false);
	}

	public HistoryItems(@NotNull HistoryBuilder builder, boolean hideDisabled, boolean hideImages)
	{
		this.builder = builder;
		this.hideDisabled = hideDisabled;
		this.hideImages = hideImages;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Fills {@code menu} with the current content.	*/
	public void fill(@NotNull MenuBuilder menu)
	{
		builder.fill(menu);
	}

	public boolean isHideDisabled()
	{
		return hideDisabled;
	}

	public boolean isHideImages()
	{
		return hideImages;
	}
}
