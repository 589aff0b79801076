package nortania;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**	The commands of the debug menu, by label (shown with the nortania.debug flag).	*/
public final class DebugCommands
{
	private static final Map<String, Runnable> commands = new LinkedHashMap<>();

	private DebugCommands()
	{
	}

	/**	@param	replace	replaces a command with the same label; otherwise the first stays.	*/
	public static synchronized void register(@NotNull String label, boolean replace, @NotNull Runnable command)
	{
		if (replace)
			commands.put(label, command);
		else
			commands.putIfAbsent(label, command);
	}

	@NotNull
	public static synchronized Map<String, Runnable> getCommands()
	{
		return Map.copyOf(commands);
	}
}
