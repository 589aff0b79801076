package nortania;

/**
	The in-memory settings of an editor colour scheme on its way to or from an exported file; a {@link DefaultSettings}.
*/
public class ColorSettings extends DefaultSettings
{
}
