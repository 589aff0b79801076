/*
 * Keeps one color under one settings key and caches the current value. The constructor loads it
 * once from the backend, falling back to a default. setColor updates the cache and writes the
 * color back as a '#'-prefixed hex string.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ColorSetting {

	private final String settingKey;
	private final OptionsBackend settings;
	private Color color;

	public ColorSetting(@NotNull String settingKey, int defaultRgb, @NotNull OptionsBackend settings) {
		this(settingKey, ColorUtil.toColor(defaultRgb), settings);
	}

	public ColorSetting(@NotNull String settingKey, @NotNull Color defaultColor, @NotNull OptionsBackend settings) {
		this.settingKey = settingKey;
		this.settings = settings;
		color = loadColor(defaultColor, settings);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(@NotNull Color color) {
		this.color = color;
		settings.setString(settingKey, '#' + PathMatcher.toHex(ColorUtil.toRgb(color), 6));
	}

	/**
	 * A value such as "#ff0000" parses to 0xff0000. A missing key, or a string without '#', falls
	 * back to reading the same key as an int with the default's RGB. A '#' value that is not valid
	 * hex makes parseUnsignedInt throw.
	 */
	private Color loadColor(Color defaultColor, OptionsBackend settings) {
		final String resultString = settings.getString(settingKey, null);

		int resultRgb = -1;
		if (resultString != null && resultString.startsWith("#")) {
			resultRgb = Integer.parseUnsignedInt(resultString.substring(1), 16);
		}
		if (resultRgb < 0) {
			resultRgb = settings.getInt(settingKey, ColorUtil.toRgb(defaultColor));
		}
		// OR-ing 0xff000000 forces the top byte on whichever source gave the value.
		return ColorUtil.toColor(resultRgb | 0xff000000);
	}
}
