package nortania;

/**
	The settings node handed out by the settings files; {@link OptionsBackend} under the name that the file classes use.
*/
public class SettingsNode extends OptionsBackend
{
	// Constructor -----------------------------------------------------------------------------------------------------
	SettingsNode(SettingsLoader loader, java.util.Map<String, Object> values)
	{
		super(loader, values);
	}
}
