package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Selects between a release value and a debug value.
 */
public class Defaults {
	static private boolean debugMode;

	/**
	 * Selects between the release and the debug value.
	 *
	 * @param buildSetting - the value used in release mode
	 * @param debugSetting - the value used in debug mode
	 * @return the value for the current mode
	 */
	public static @NotNull String select(@NotNull String buildSetting, @NotNull String debugSetting) {
		if (debugMode) {
			return debugSetting;
		} else {
			return buildSetting;
		}
	}
}
