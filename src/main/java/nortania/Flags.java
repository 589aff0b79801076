package nortania;

import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The development and debug switches of the program, and the descriptions of windows that debug logging uses.
	<ul>
	<li>Development: the program runs from unpacked classes (not from a jar), as in an IDE.</li>
	<li>Debug ({@link #enabled}): turned on by the system property "nortania.debug=true" or by a file named
		"debug" in the settings directory ({@link #load(Path)}). Shows the debug commands.</li>
	</ul>
*/
public final class Flags
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	Whether the program runs from unpacked classes (a development build).	*/
	private static final boolean development = runsUnpacked();

	/**	Whether debug mode was asked for on the command line, or the program runs unpacked.	*/
	public static final boolean debugOrUnpacked = development || Boolean.getBoolean("nortania.debug");

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Whether debug mode is on: debug commands, lenient checks of the running instance.	*/
	public static volatile boolean enabled = Boolean.getBoolean("nortania.debug");

	/**	The ids of the described shells, for telling windows apart in logs.	*/
	private static final Map<Shell, Integer> shellIds = new WeakHashMap<>();

	private static int nextShellId = 1;

	// Constructor -----------------------------------------------------------------------------------------------------
	private Flags()
	{
	}

	// Switches --------------------------------------------------------------------------------------------------------
	/**	Turns debug mode on if the settings directory holds a file named "debug".	*/
	public static void load(@NotNull Path settingsRoot)
	{
		if (Files.exists(settingsRoot.resolve("debug")))
			enabled = true;
	}

	/**	Whether this is a development build (runs from unpacked classes).	*/
	public static boolean isDevelopment()
	{
		return development;
	}

	/**	Whether this is a release build (runs from a jar).	*/
	public static boolean isRelease()
	{
		return !development;
	}

	/**	Same as {@link #isRelease()}.	*/
	public static boolean isReleaseBuild()
	{
		return isRelease();
	}

	/**	Whether internal consistency is verified strictly (development or debug mode) rather than leniently.	*/
	public static boolean isStrict()
	{
		return development || enabled;
	}

	/**	Whether costly consistency assertions run: with -ea, in development or in debug mode.	*/
	public static boolean isAssertionsEnabled()
	{
		return Flags.class.desiredAssertionStatus() || isStrict();
	}

	/**
		Whether the automatic start-up steps that affect other processes (such as asking a stale running instance to
		exit) are switched off, with the system property "nortania.flags.disabled=true".
	*/
	public static boolean isDisabled()
	{
		return Boolean.getBoolean("nortania.flags.disabled");
	}

	// Descriptions ----------------------------------------------------------------------------------------------------
	/**	Returns " #n", the id of the shell in logs; "" if there is no shell.	*/
	@NotNull
	public static synchronized String idSuffix(@Nullable Shell shell)
	{
		if (shell==null)
			return "";

		return " #" + shellIds.computeIfAbsent(shell, s -> nextShellId++);
	}

	/**	Forgets the id of the shell (when it is disposed).	*/
	public static synchronized void release(@NotNull Shell shell)
	{
		shellIds.remove(shell);
	}

	/**	Describes the shell for logs: its title and id.	*/
	@NotNull
	public static String describeShell(@Nullable Shell shell)
	{
		if (shell==null)
			return "<no shell>";
		if (shell.isDisposed())
			return "<disposed shell>" + idSuffix(shell);

		return "'" + shell.getText() + "'" + idSuffix(shell);
	}

	/**	Describes a window (a shell, or the composite that owns one) for logs.	*/
	@NotNull
	public static String describeWindow(@Nullable Composite window)
	{
		if (window instanceof Shell shell)
			return describeShell(shell);

		return window!=null ? window.getClass().getSimpleName() : "<none>";
	}

	/**	Describes anything for logs: shells and widgets by title, file stores by name and type, else its text.	*/
	@NotNull
	public static String describe(@Nullable Object object)
	{
		if (object instanceof Shell shell)
			return describeShell(shell);
		if (object instanceof Widget widget)
			return widget.isDisposed() ? "<disposed " + widget.getClass().getSimpleName() + ">" : widget.toString();
		if (object instanceof FileStore store)
		{
			String description = store.name() + " (" + store.type() + ")";
			try
			{
				description += (store.isReadOnly() ? ", read-only" : "");
			}
			catch (RuntimeException e)
			{
				// Some stores cannot tell; leave it out.
			}
			return description;
		}
		return String.valueOf(object);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static boolean runsUnpacked()
	{
		final CodeSource source = Flags.class.getProtectionDomain().getCodeSource();
		if (source==null || source.getLocation()==null)
			return false;

		try
		{
			return Files.isDirectory(Path.of(source.getLocation().toURI()));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
