/*
 * A page of seven check options, each bound to a getter and setter of DisplaySettings through
 * method references, so the page reads the current values and writes the choices back without code
 * of its own.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** The "Files" page: how the file manager shows files and directories. */
public final class UiSettingsPage extends OptionsPage
{
	public UiSettingsPage(@NotNull DisplaySettings s)
	{
		super("Files");
		option("Show directories in brackets", s::isShowDirsInBrackets, s::setShowDirsInBrackets);
		option("Show extension in separate column", s::isShowExtensionSeparately, s::setShowExtensionSeparately);
		option("Show compact file sizes", s::isShowCompactSize, s::setShowCompactSize);
		option("Show hidden files", s::isShowHiddenFiles, s::setShowHiddenFiles);
		option("Show directory in window title", s::isShowDirectoryInTitle, s::setShowDirectoryInTitle);
		option("Sort directories before files", s::isSortDirectoriesBeforeFiles, s::setSortDirectoriesBeforeFiles);
		option("Sort directories always by name", s::isSortDirectoriesByName, s::setSortDirectoriesByName);
	}
}
