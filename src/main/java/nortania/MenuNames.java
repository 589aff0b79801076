/*
 * Holds the fixed titles of the menu-bar menus; each static method returns a constant string, and
 * the private constructor keeps the class from being instantiated.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The titles of the menu-bar menus.
*/
public final class MenuNames
{
	private MenuNames()
	{
	}

	@NotNull
	public static String fileMenu()
	{
		// The ampersand marks the following letter as the menu's keyboard mnemonic.
		return "&File";
	}

	@NotNull
	public static String windowsMenu()
	{
		return "&Window";
	}

	@NotNull
	public static String mainMenu()
	{
		return "&Tools";
	}
}
