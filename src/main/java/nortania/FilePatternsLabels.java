/*
 * Returns fixed English strings through static getters, one for each text shown.
 */
package nortania;

/** Texts of the file-patterns dialog. */
public final class FilePatternsLabels
{
	/**
	 * Only static members exist, so no instance is ever made.
	 */
	private FilePatternsLabels()
	{
	}

	public static String getDescription()
	{
		return "Define which files are highlighted with this language.";
	}

	public static String getPatternsLabel()
	{
		return "File patterns";
	}

	public static String getHint()
	{
		return "Separate patterns with ';', e.g. *.java;*.jav. Use * or ? to match any or one arbitrary character.";
	}
}
