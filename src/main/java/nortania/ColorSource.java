package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
	The colours of merge changes from the editor colour scheme (light or dark): taken from the left (Modified), from
	the right (Added), changed on both sides (Conflict), equal.
*/
public final class ColorSource
{
	private static final Color EQUAL = new Color(160, 160, 160);
	private final EditorColorScheme scheme;

	public ColorSource(@NotNull EditorColorScheme scheme)
	{
		this.scheme = scheme;
	}

	@NotNull
	public Color getLeftOnlyColor(boolean strong)
	{
		return strong ? scheme.getModifiedColor() : scheme.getModifiedLightColor();
	}

	@NotNull
	public Color getRightOnlyColor(boolean strong)
	{
		return strong ? scheme.getAddedColor() : scheme.getAddedLightColor();
	}

	@NotNull
	public Color getChangedColor(boolean strong)
	{
		return (strong ? scheme.getConflictAttribute() : scheme.getConflictLightAttribute()).getColor();
	}

	@NotNull
	public Color getEqualColor(boolean strong)
	{
		return strong ? EQUAL : scheme.getBackgroundEditable();
	}

	/**	The text colour of the panes, whose background is the equal background.	*/
	@NotNull
	public Color getTextColor()
	{
		return scheme.getForegroundText();
	}

	@NotNull
	public Color getLeftOnlyBackground()
	{
		return getLeftOnlyColor(false);
	}

	@NotNull
	public Color getRightOnlyBackground()
	{
		return getRightOnlyColor(false);
	}

	@NotNull
	public Color getChangedBackground()
	{
		return getChangedColor(false);
	}

	@NotNull
	public Color getEqualBackground()
	{
		return getEqualColor(false);
	}
}
