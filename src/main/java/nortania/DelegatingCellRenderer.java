package nortania;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Passes text and font styles to another renderer but keeps its colour: used when a row colour provider decided
	the colour, which the cell must not override.
*/
public final class DelegatingCellRenderer
	implements CellRenderer
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final CellRenderer target;

	// Constructor -----------------------------------------------------------------------------------------------------
	public DelegatingCellRenderer(@NotNull CellRenderer target)
	{
		this.target = target;
	}

	// CellRenderer ----------------------------------------------------------------------------------------------------
	@Override
	public void append(@NotNull String text)
	{
		target.append(text);
	}

	@Override
	public void append(@NotNull String text, @Nullable ColorKey color)
	{
		target.append(text);
	}

	@Override
	public void setColorKey(@Nullable ColorKey color)
	{
		// the provider's colour wins
	}

	@Nullable
	@Override
	public ColorKey getColorKey()
	{
		return target.getColorKey();
	}

	@Override
	public void setFontStyle(int fontStyle)
	{
		target.setFontStyle(fontStyle);
	}

	@Override
	public int getFontStyle()
	{
		return target.getFontStyle();
	}

	@Override
	public void setBackground(@Nullable RGB background)
	{
		target.setBackground(background);
	}

	@NotNull
	@Override
	public String getText()
	{
		return target.getText();
	}

	@Override
	public void clear()
	{
		target.clear();
	}
}
