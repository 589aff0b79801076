package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**	The colours of merge changes: taken from the left, from the right, changed on both sides (conflict), equal.	*/
public final class ColorSource
{
	private static final Color LEFT = new Color(60, 120, 200), LEFT_BACK = new Color(220, 232, 250);
	private static final Color RIGHT = new Color(60, 160, 80), RIGHT_BACK = new Color(222, 245, 222);
	private static final Color CHANGED = new Color(210, 70, 60), CHANGED_BACK = new Color(252, 222, 218);
	private static final Color EQUAL = new Color(160, 160, 160), EQUAL_BACK = new Color(255, 255, 255);

	@NotNull
	public Color getLeftOnlyColor(boolean strong)
	{
		return strong ? LEFT : LEFT_BACK;
	}

	@NotNull
	public Color getRightOnlyColor(boolean strong)
	{
		return strong ? RIGHT : RIGHT_BACK;
	}

	@NotNull
	public Color getChangedColor(boolean strong)
	{
		return strong ? CHANGED : CHANGED_BACK;
	}

	@NotNull
	public Color getEqualColor(boolean strong)
	{
		return strong ? EQUAL : EQUAL_BACK;
	}

	@NotNull
	public Color getLeftOnlyBackground()
	{
		return LEFT_BACK;
	}

	@NotNull
	public Color getRightOnlyBackground()
	{
		return RIGHT_BACK;
	}

	@NotNull
	public Color getChangedBackground()
	{
		return CHANGED_BACK;
	}

	@NotNull
	public Color getEqualBackground()
	{
		return EQUAL_BACK;
	}
}
