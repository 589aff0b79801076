package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Debugging switches (system properties) and short object identities for log messages.
*/
public final class DebugUtil
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	Whether descriptions include the full class name (-Dnortania.debug.classNames=true).	*/
	public static final boolean showClassNames = Boolean.getBoolean("nortania.debug.classNames");

	/**	Whether programming slips throw instead of being logged (-Dnortania.debug.failFast=true).	*/
	public static final boolean failFast = Boolean.getBoolean("nortania.debug.failFast");

	// Constructor -----------------------------------------------------------------------------------------------------
	private DebugUtil()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Simple class name and identity hash, e.g. "Shell@1b2c3d"; "null" for null.	*/
	public static @NotNull String identityOf(@Nullable Object object)
	{
		if (object==null)
			return "null";
		return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
	}

	/**	The identity of the object followed by its text, e.g. "MainWindow@1b2c3d (text)".	*/
	public static @NotNull String describe(@Nullable Object object)
	{
		if (object==null)
			return "null";
		String text = object.toString();
		String identity = showClassNames ? object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object))
			: identityOf(object);
		return text.startsWith(object.getClass().getName() + "@") ? identity : identity + " (" + text + ")";
	}
}
