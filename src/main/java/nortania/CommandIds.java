/*
 * Holds the fixed ids of the application-wide commands as shared ActionId constants, each built
 * once when the class loads, so every place that offers a command refers to the same constant.
 */
package nortania;

/**
	The ids of the application-wide commands (menus, tray, welcome window).
*/
public final class CommandIds
{
	/**
	 * Each id is a string whose part before the hyphen groups the command (file, tools or debug);
	 * the whole string is what names the command.
	 */
	public static final ActionId NEW_FILE_COMPARE = ActionId.of("file-newFileCompare");
	public static final ActionId NEW_MERGE = ActionId.of("file-newFileMerge");
	public static final ActionId NEW_DIRECTORY_COMPARE = ActionId.of("file-newDirectoryCompare");
	/**	Opens the file manager.	*/
	public static final ActionId QUIT = ActionId.of("file-fileManager");
	public static final ActionId EXIT = ActionId.of("file-exit");
	public static final ActionId FILE_STORE = ActionId.of("tools-fileStore");
	public static final ActionId DIRECTORY_COMMAND = ActionId.of("tools-options");
	public static final ActionId VIEW = ActionId.of("tools-view");
	public static final ActionId TOGGLE_VIEW = ActionId.of("tools-toggleView");
	public static final ActionId SETTINGS = ActionId.of("tools-preferences");
	public static final ActionId FILE_MANAGER = ActionId.of("tools-fileManagerSettings");
	public static final ActionId TEXT_SETTINGS = ActionId.of("tools-textSettings");
	public static final ActionId DATE_FORMAT = ActionId.of("debug-dateFormat");
	public static final ActionId OPTIONAL_COMMAND = ActionId.of("file-optional");
	public static final ActionId DEBUG_COMMAND = ActionId.of("debug-commands");

	/**
	 * The only constructor is private, so the class serves just as a holder of these constants.
	 */
	private CommandIds()
	{
	}
}
