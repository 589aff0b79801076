package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Texts of the popup menus.
*/
public final class MenuTexts
{
	private MenuTexts()
	{
	}

	@NotNull
	public static String getTools()
	{
		return "Tools";
	}
}
