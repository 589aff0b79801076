/*
 * Exposes the file list's display and sorting flags and its color scheme. Each flag is a
 * BooleanSetting bound to its own key of the backend passed to the constructor. The colors come
 * from the "colors" child node. Every getter and setter here only forwards to the matching
 * BooleanSetting, so no value is cached in this class.
 */
package nortania;

public final class DisplaySettings {
	private final BooleanSetting showHiddenFiles;
	private final BooleanSetting showDirectoryInTitle;
	private final BooleanSetting showDirsInBrackets;
	private final BooleanSetting showExtensionSeparately;
	private final BooleanSetting showCompactSize;
	private final BooleanSetting sortDirectoriesBeforeFiles;
	private final BooleanSetting sortDirectoriesByName;

	private final ColorScheme2 colors;

	/**
	 * Package-private, so instances are created elsewhere in this package from a settings node.
	 */
	DisplaySettings(OptionsBackend settings) {
		// Hidden files, the directory in the title, compact sizes and directories-first sorting
		// default to on. Brackets, separate extensions and sorting directories by name default to
		// off.
		showHiddenFiles = new BooleanSetting("showHiddenFiles", true, settings);
		showDirectoryInTitle = new BooleanSetting("showDirectoryInTitle", true, settings);
		showDirsInBrackets = new BooleanSetting("showDirsInBrackets", false, settings);
		showExtensionSeparately = new BooleanSetting("showExtensionSeparately", false, settings);
		showCompactSize = new BooleanSetting("showCompactSize", true, settings);
		sortDirectoriesBeforeFiles = new BooleanSetting("sortDirectoriesBeforeFiles", true, settings);
		sortDirectoriesByName = new BooleanSetting("sortDirectoriesByName", false, settings);
		// The scheme gets its own child node, so its keys do not mix with the flag keys of this
		// node.
		colors = new ColorScheme2(settings.getChild("colors"));
		// obsolete: showAlternatingRowColors, showVerticalSeparators
		settings.remove("showAlternatingRowColors");
		// Removing these keys on every construction keeps stale values out of the stored settings;
		// a key that is already absent is simply removed again.
		settings.remove("showVerticalSeparators");
	}

	/**
	 * Read on each call from the BooleanSetting rather than cached here, so changes made through
	 * the setter are seen at once.
	 */
	public boolean isShowDirsInBrackets() {
		return showDirsInBrackets.get();
	}

	public void setShowDirsInBrackets(boolean showDirsInBrackets) {
		this.showDirsInBrackets.set(showDirsInBrackets);
	}

	public boolean isShowExtensionSeparately() {
		return showExtensionSeparately.get();
	}

	public void setShowExtensionSeparately(boolean showExtensionSeparately) {
		this.showExtensionSeparately.set(showExtensionSeparately);
	}

	public boolean isShowCompactSize() {
		return showCompactSize.get();
	}

	public void setShowCompactSize(boolean ShowCompactSize) {
		showCompactSize.set(ShowCompactSize);
	}

	public boolean isShowHiddenFiles() {
		return showHiddenFiles.get();
	}

	public void setShowHiddenFiles(boolean showHiddenFiles) {
		this.showHiddenFiles.set(showHiddenFiles);
	}

	public boolean isShowDirectoryInTitle() {
		return showDirectoryInTitle.get();
	}

	public void setShowDirectoryInTitle(boolean showDirectoryInTitle) {
		this.showDirectoryInTitle.set(showDirectoryInTitle);
	}

	public boolean isSortDirectoriesBeforeFiles() {
		return sortDirectoriesBeforeFiles.get();
	}

	public void setSortDirectoriesBeforeFiles(boolean value) {
		sortDirectoriesBeforeFiles.set(value);
	}

	public boolean isSortDirectoriesByName() {
		return sortDirectoriesByName.get();
	}

	public void setSortDirectoriesByName(boolean value) {
		this.sortDirectoriesByName.set(value);
	}

	public ColorScheme2 getColors() {
		return colors;
	}
}
