package nortania;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Where the application lives and keeps its files: the installation (application root, admin defaults, macOS bundle)
	and the per-version config directory {@code <config root>/<version>} (settings, licence, logs).
*/
public final class AppContext
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Path appRoot;
	private final Path configDir;

	/**	Whether the config directory did not exist yet when the context was created.	*/
	private final boolean newInstall;

	/**	Shared by all file-manager windows: the cut flag of the clipboard, the file operations, the UI state.	*/
	private final CutState cutState = new CutState();
	@Nullable private FileOperations fileOperations;
	@Nullable private UiState settings;

	// Constructor -----------------------------------------------------------------------------------------------------
	private AppContext(@NotNull Path appRoot, @NotNull Path configDir)
	{
		this.appRoot = appRoot.toAbsolutePath().normalize();
		this.configDir = configDir.toAbsolutePath().normalize();
		newInstall = !Files.exists(this.configDir);
	}

	/**
		Creates the context of this installation with the config directory {@code <configRoot>/<version>}.
	*/
	public static @NotNull AppContext create(@NotNull String version, @NotNull Path configRoot)
	{
		return new AppContext(detectAppRoot(), configRoot.resolve(version));
	}

	/**
		Creates the context of the installation {@code installDir} with the config directory {@code configDir}.
	*/
	public static @NotNull AppContext create(@NotNull Path installDir, @NotNull Path configDir)
	{
		return new AppContext(installDir, configDir);
	}

	/**
		Creates a context for a program running from {@code appRoot}, such as the updater, that works on the
		installation {@code installDir}; only the application root is the updater's own.
	*/
	public static @NotNull AppContext create(@NotNull Path appRoot, @NotNull Path installDir, @NotNull Path configDir)
	{
		return new AppContext(appRoot, configDir);
	}

	/**
		The user's root of the config directories of all versions: {@code %APPDATA%\NortaNia} on Windows,
		{@code ~/Library/Preferences/NortaNia} on macOS, else {@code $XDG_CONFIG_HOME/nortania} (default
		{@code ~/.config/nortania}). The system property {@code nortania.configRoot} overrides it.
	*/
	public static @NotNull Path defaultRoot()
	{
		final String override = System.getProperty("nortania.configRoot");
		if (override != null && !override.isBlank())
			return Paths.get(override).toAbsolutePath();
		final Path home = Paths.get(System.getProperty("user.home"));
		if (Platform2.isWindows())
		{
			final String appData = System.getenv("APPDATA");
			return (appData != null ? Paths.get(appData) : home.resolve("AppData/Roaming")).resolve("NortaNia");
		}
		if (Platform2.isMac())
			return home.resolve("Library/Preferences/NortaNia");
		final String xdg = System.getenv("XDG_CONFIG_HOME");
		return (xdg != null && !xdg.isBlank() ? Paths.get(xdg) : home.resolve(".config")).resolve("nortania");
	}

	// Config directory ------------------------------------------------------------------------------------------------
	/**
		The per-version config directory, holding the settings files, the licence and the logs.
	*/
	public @NotNull Path getConfigDir()
	{
		return configDir;
	}

	public @NotNull Path getSettingsDirectory()
	{
		return configDir;
	}

	public @NotNull Path getSettingsRoot()
	{
		return configDir;
	}

	public @NotNull Path getSettingsPath()
	{
		return configDir;
	}

	public @NotNull Path getLogRoot()
	{
		return configDir;
	}

	public @NotNull Path getLicenseFile()
	{
		return configDir.resolve("license");
	}

	/**
		Whether there was no config directory for this version yet, so older settings may be migrated into it.
	*/
	public boolean isNewInstall()
	{
		return newInstall;
	}

	// Installation ----------------------------------------------------------------------------------------------------
	/**
		The installation directory (the one holding {@code lib/} and {@code bin/}).
	*/
	public @NotNull Path getAppRoot()
	{
		return appRoot;
	}

	public @NotNull Path getInstallDir()
	{
		return appRoot;
	}

	public @NotNull Path getRoot()
	{
		return appRoot;
	}

	/**
		The settings an administrator provides for new users ({@code accelerators.xml}, {@code *-patch.theme}...).
	*/
	public @NotNull Path getDefaultsRoot()
	{
		return appRoot.resolve("default");
	}

	/**
		The macOS {@code .app} directory the application runs from, or {@code null}.
	*/
	public @Nullable Path getAppBundle()
	{
		for (Path path = appRoot; path != null; path = path.getParent())
		{
			final Path name = path.getFileName();
			if (name != null && name.toString().endsWith(".app"))
				return path;
		}
		return null;
	}

	public @NotNull CutState getCutState()
	{
		return cutState;
	}

	public synchronized @NotNull FileOperations getFileOperations()
	{
		if (fileOperations==null)
			fileOperations = new FileOperations(new DirectExecutor());
		return fileOperations;
	}

	/**	The UI state (window state, confirmations) stored in the settings directory.	*/
	public synchronized @NotNull UiState getSettings()
	{
		if (settings==null)
			settings = UiState.create(getSettingsRoot(), new StoreFactory(), new java.util.HashSet<>());
		return settings;
	}

	/**	The session's UI state, which is saved, stands for the context's own.	*/
	public synchronized void setSettings(@NotNull UiState settings)
	{
		this.settings = settings;
	}

	@Override
	public String toString()
	{
		return "AppContext[" + appRoot + ", " + configDir + "]";
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		The directory of the running jar ({@code lib/}'s parent if it lies in {@code lib/}), else the working directory.
	*/
	private static @NotNull Path detectAppRoot()
	{
		try
		{
			final CodeSource source = AppContext.class.getProtectionDomain().getCodeSource();
			if (source != null)
			{
				final Path location = Paths.get(source.getLocation().toURI());
				if (Files.isRegularFile(location))
				{
					final Path dir = location.getParent();
					final Path name = dir.getFileName();
					return name != null && name.toString().equals("lib") && dir.getParent() != null ? dir.getParent() : dir;
				}
			}
		}
		catch (URISyntaxException | RuntimeException e)
		{
			// Fall back to the working directory.
		}
		return Paths.get(System.getProperty("user.dir"));
	}
}
