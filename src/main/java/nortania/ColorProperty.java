package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** A colour stored as "#rrggbb" under a key of a settings node; black until set. */
public final class ColorProperty
{
	private final OptionsBackend node;
	private final String key;
	private Color color;

	public ColorProperty(@NotNull OptionsBackend node, @NotNull String key)
	{
		this.node = node;
		this.key = key;
		color = ColorUtil.loadColor(node, key, ColorUtil.DEFAULT_FOREGROUND);
	}

	public @NotNull Color getColor()
	{
		// read anew: a colour changed on the Text Editors page reaches the open compares
		return color = ColorUtil.loadColor(node, key, color);
	}

	public @NotNull Color get()
	{
		return getColor();
	}

	public void setColor(@NotNull Color color)
	{
		this.color = color;
		ColorUtil.storeColor(node, key, color);
	}

	public @NotNull String getKey()
	{
		return key;
	}
}
