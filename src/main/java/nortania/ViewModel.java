package nortania;

/**
	What the text views show text with: the editor font and whether the dark colour scheme is used.
*/
public interface ViewModel
{
	String getFont();

	boolean isDarkMode();
}
