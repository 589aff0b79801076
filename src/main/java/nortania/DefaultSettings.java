package nortania;

import java.util.LinkedHashMap;

/**
	A settings node kept only in memory, not in a file: predefined schemes, or settings on their way to or from an
	exported file.
*/
public class DefaultSettings extends SettingsNode
{
	// Constructor -----------------------------------------------------------------------------------------------------
	public DefaultSettings()
	{
		super(null, new LinkedHashMap<>());
	}
}
