package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Colour helpers: named colours, conversion between SWT colours and 0xRRGGBB integers, blending, and colours given
	in hue/saturation/brightness. The colours are device-independent SWT colours, which need no disposing.
	<p>
	Hue is in degrees (0-360); saturation and brightness are percent (0-100) where ints are taken and fractions (0-1)
	where floats are taken.
*/
public final class ColorUtil
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color GRAY = new Color(128, 128, 128);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color GREEN = new Color(0, 128, 0);
	public static final Color TEAL = new Color(0, 128, 128);
	public static final Color STEEL_BLUE = new Color(70, 130, 180);

	/**	The text colour when none is configured: black.	*/
	public static final Color DEFAULT_FOREGROUND = new Color(0, 0, 0);

	/**	The background of information panels: pale yellow.	*/
	public static final Color INFO_BACKGROUND = new Color(255, 255, 225);

	/**	The highlight colour is this yellow mixed mostly with {@link #HIGHLIGHT_BLEND}.	*/
	public static final Color HIGHLIGHT_BASE = new Color(255, 255, 0);
	public static final Color HIGHLIGHT_BLEND = WHITE;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ColorUtil()
	{
	}

	// Creating --------------------------------------------------------------------------------------------------------
	/**	Returns the gray with the given level (0 black - 255 white).	*/
	@NotNull
	public static Color gray(int level)
	{
		return new Color(level, level, level);
	}

	/**	Same as {@link #gray(int)}.	*/
	@NotNull
	public static Color get(int level)
	{
		return gray(level);
	}

	/**	Returns the colour for 0xRRGGBB; higher bits (alpha) are ignored.	*/
	@NotNull
	public static Color fromRgb(int rgb)
	{
		return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}

	/**	Same as {@link #fromRgb(int)}.	*/
	@NotNull
	public static Color toColor(int rgb)
	{
		return fromRgb(rgb);
	}

	@NotNull
	public static Color toColor(@NotNull RGB rgb)
	{
		return new Color(rgb);
	}

	/**	Returns the colour with the hue (degrees), saturation and brightness (percent).	*/
	@NotNull
	public static Color hsb(int hue, int saturation, int brightness)
	{
		return new Color(new RGB(hue % 360, saturation/100f, brightness/100f));
	}

	/**	Same as {@link #hsb(int, int, int)}.	*/
	@NotNull
	public static Color create(int hue, int saturation, int brightness)
	{
		return hsb(hue, saturation, brightness);
	}

	// Converting ------------------------------------------------------------------------------------------------------
	/**	Returns the colour as 0xRRGGBB.	*/
	public static int toRgb(@NotNull Color color)
	{
		return (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
	}

	/**	Same as {@link #toRgb(Color)}.	*/
	public static int toRgbInt(@NotNull Color color)
	{
		return toRgb(color);
	}

	/**	Appends the colour in CSS notation, "#rrggbb".	*/
	public static void appendCssColor(@NotNull Color color, @NotNull StringBuilder target)
	{
		target.append('#');
		PathMatcher.appendHex(toRgb(color), 6, target);
	}

	// Settings --------------------------------------------------------------------------------------------------------
	/**	Returns the colour stored under the name as "#rrggbb", or the default if there is none or it cannot be read.	*/
	@Nullable
	public static Color loadColor(@NotNull OptionsBackend settings, @NotNull String name, @Nullable Color defaultColor)
	{
		final String text = settings.getString(name, null);
		if (text==null || !text.startsWith("#"))
			return defaultColor;

		try
		{
			return fromRgb(Integer.parseUnsignedInt(text.substring(1), 16));
		}
		catch (NumberFormatException e)
		{
			return defaultColor;
		}
	}

	/**	Stores the colour under the name as "#rrggbb".	*/
	public static void storeColor(@NotNull OptionsBackend settings, @NotNull String name, @NotNull Color color)
	{
		final StringBuilder text = new StringBuilder(7);
		appendCssColor(color, text);
		settings.setString(name, text.toString());
	}

	// Deriving --------------------------------------------------------------------------------------------------------
	/**	Returns the colour the given fraction of the way from the first to the second (0 = first, 1 = second).	*/
	@NotNull
	public static Color blend(@NotNull Color from, @NotNull Color to, double fraction)
	{
		final double f = Math.max(0.0, Math.min(1.0, fraction));
		return new Color(mixChannel(from.getRed(), to.getRed(), f), mixChannel(from.getGreen(), to.getGreen(), f),
				mixChannel(from.getBlue(), to.getBlue(), f));
	}

	/**	Same as {@link #blend(Color, Color, double)}.	*/
	@NotNull
	public static Color mix(@NotNull Color from, @NotNull Color to, double fraction)
	{
		return blend(from, to, fraction);
	}

	/**	Returns the colour with its saturation and brightness multiplied by the factors (capped at full).	*/
	@NotNull
	public static Color adjust(@NotNull Color color, float saturationFactor, float brightnessFactor)
	{
		final float[] hsb = color.getRGB().getHSB();
		return new Color(new RGB(hsb[0], clamp(hsb[1]*saturationFactor), clamp(hsb[2]*brightnessFactor)));
	}

	/**	Returns the colour with the hue of the base and the given saturation and brightness (fractions).	*/
	@NotNull
	public static Color derive(@NotNull Color base, float saturation, float brightness)
	{
		return new Color(derive(base.getRGB(), saturation, brightness));
	}

	/**	Returns the RGB with the hue of the base and the given saturation and brightness (fractions).	*/
	@NotNull
	public static RGB derive(@NotNull RGB base, float saturation, float brightness)
	{
		return new RGB(base.getHSB()[0], clamp(saturation), clamp(brightness));
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static int mixChannel(int from, int to, double fraction)
	{
		return (int) Math.round(from + (to-from)*fraction);
	}

	private static float clamp(float value)
	{
		return Math.max(0f, Math.min(1f, value));
	}
}
