/*
 * Holds theme settings as a map from string keys to string values, filled from Properties or by
 * direct puts, with colors stored as '#' followed by hex digits. writeDefaults turns the map into
 * a properties file in which every entry is commented out. It writes a header, the fallback line
 * and the theme line, and then the entries, each heading written once before its first entry.
 */
package nortania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeProperties {
	/**
	 * Keys and values are always Strings, because every writer casts or checks them, so get's cast
	 * cannot fail.
	 */
	private final Map values;

	public ThemeProperties() {
		values = new HashMap<>();
	}

	public ThemeProperties(@NotNull Properties properties) {
		values = new HashMap<>();
		loadProperties(properties);
	}

	@Nullable
	public String get(@NotNull String s) {
		return (String) values.get(s);
	}

	public void loadProperties(@NotNull Properties properties) {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Entries whose key or value is not a String are logged and dropped rather than
			// stored.
			if (key instanceof String && value instanceof String) {
				values.put((String) key, (String) value);
			} else {
				LoggerFactory.getLogger("theme").warn("invalid " + key + " -> " + value);
			}
		}
	}

	public void put(@NotNull String s, @NotNull String value) {
		values.put(s, value);
	}

	public void putColor(@NotNull String s, @NotNull Color c) {
		putRgbComponents(s, c.getRed(), c.getGreen(), c.getBlue());
	}

	public void putRgb(@NotNull String s, @NotNull RGB rgb) {
		putRgbComponents(s, rgb.red, rgb.green, rgb.blue);
	}

	public void writeDefaults(@NotNull String theme, @NotNull String fallback, @NotNull String docs, @NotNull BufferedWriter bw) throws IOException {
		List<String> sortedKeys = new ArrayList<>();
		Set<String> constants = new HashSet<>();
		for (String key : (Set<String>) values.keySet()) {
			sortedKeys.add(key);
			String v = (String) values.get(key);
			// A value that does not start with '#' names another key, so that named key counts as
			// a constant. For example, with label.foreground=fg and fg=#eeeeee, "fg" is a
			// constant, while label.foreground and fg's literal value are not.
			if (v != null && !v.startsWith("#")) {
				constants.add(v);
			}
		}
		// constants first, then the remaining keys in natural order
		sortedKeys.sort(ThenComparator.of(new ConstantKeyFilter(this, constants), NaturalOrder.naturalOrder));

		// When the theme key is absent, "dark" is written here and on the commented theme line
		// below.
		bw.write("# This file lists the color values of the default " + values.getOrDefault(theme, "dark") + " theme.");
		bw.newLine();
		bw.write("# Each line starting with a # is a comment.");
		bw.newLine();
		bw.write("# To overwrite certain colors remove the leading # and change the color values.");
		bw.newLine();
		bw.newLine();
		bw.write("# The \"" + fallback + "\" line defines which color definitions to use if none is found here.");
		bw.newLine();
		bw.write(fallback + "=" + docs);
		bw.newLine();
		bw.newLine();
		bw.write("# The \"" + theme + "\" line determines what editor theme should be used by default ('light' or 'dark').");
		bw.newLine();
		bw.write("#" + theme + "=" + values.getOrDefault(theme, "dark"));
		bw.newLine();
		bw.newLine();

		// The theme key was already written above, so it is left out of the entry list.
		sortedKeys.remove(theme);

		boolean headerConstants = false;
		boolean headerUse = false;
		for (String key : sortedKeys) {
			// Each flag makes its heading appear only once, just before the first key of its
			// group. The output therefore relies on the sort keeping the constants together.
			if (constants.contains(key)) {
				if (!headerConstants) {
					bw.write("# A few color constants that can be used below (#rrggbb):");
					bw.newLine();
					headerConstants = true;
				}
			} else {
				if (!headerUse) {
					bw.newLine();
					bw.write("# These entries define the actual colors, either by using an explicit color (#rrggbb) or a color name.");
					bw.newLine();
					bw.write("# \"inherit\" means to use the parent control's color, \"default\" to use the component's default color.");
					bw.newLine();
					headerUse = true;
				}
			}
			bw.write("#" + key + "=" + (String) values.get(key));
			bw.newLine();
		}
	}

	private void putRgbComponents(String key, int r, int g, int b) {
		// Each component is masked to its low 8 bits and packed as 0xRRGGBB, so r=255, g=128, b=0
		// gives 0xFF8000. An out-of-range 256 wraps to 0.
		values.put(key, "#" + PathMatcher.toHex(((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF), 6));
	}

}
