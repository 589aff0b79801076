/*
 * Manages the external tool list, the 7-Zip executable path and the edit commands, all stored in
 * one OptionsBackend. The constructor drops obsolete keys, finds and stores a 7-Zip path if none
 * is set, then loads each stored tool into an in-memory list, writing a random id into entries
 * that lack one. setTools replaces that list and rewrites the stored "tools" list. loadTools
 * builds platform defaults through addDefaultTools and saves them with setTools. findTool returns
 * the command of the first tool whose active pattern matches a file name. Tool ids are ActionIds
 * carrying a "tool-" prefix; only the part after it is stored.
 */
package nortania;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExternalTools {
	private static final Logger LOG = LoggerFactory.getLogger("settings.tools");
	/**
	 * Source of the random ints that newToolId turns into hex tool ids.
	 */
	private static final Random random = new SecureRandom();

	/**
	 * Its name is the variable key under which createVariables puts the installation directory.
	 */
	private static final SettingKey installDirKey = new SettingKey("installDir", "Installation directory");

	/**
	 * Holds ToolEntry objects in list order; findTool returns the first match, so order decides
	 * which tool wins.
	 */
	@NotNull
	private final List tools = new ArrayList<>();
	private final OptionsBackend settings;
	private final OpenerList editCommands;
	private Path sevenZipPath;

	/**
	 * Fills the caller's list with the platform defaults and discards the id-to-ChangeLocation map
	 * that addDefaultTools also fills.
	 */
	public static void collectTools(AppContext appContext, List tools) {
		addDefaultTools(appContext, tools, new HashMap());
	}

	/**
	 * Maps installDirKey's name to the install directory and "~" to the user home.
	 */
	public static FileLocator createVariables(@NotNull AppContext appContext) {
		final VariableMap variables = new VariableMap();
		variables.put(installDirKey.getName(), appContext.getInstallDir());

		variables.put("~", Config.USER_HOME);

		return variables;
	}

	ExternalTools(@NotNull OptionsBackend settings, AppContext appContext) {
		this.settings = settings;

		// remove obsolete keys
		settings.remove("open");
		settings.remove("reveal");
		settings.remove("terminal");

		// Search order when nothing is stored: on Windows the bundled bin/7z/7z.exe, then the
		// registry, then the bare name "7z.exe". Elsewhere /usr/bin/7z, then the bare name "7z".
		// The chosen path is stored, so the search runs only while the key is unset.
		Path sevenZipPath = PathSettings.getPath("7zipExecutable", settings);
		if (sevenZipPath == null) {
			if (Platform2.isWindows()) {
				sevenZipPath = appContext.getInstallDir().resolve("bin/7z/7z.exe");
				if (!Files.isRegularFile(sevenZipPath)) {
					// Passes just the file name "7z.exe", which find7ZipInRegistry joins to each
					// registry install path.
					sevenZipPath = find7ZipInRegistry(sevenZipPath.getFileName().toString());
				}
				if (sevenZipPath == null) {
					sevenZipPath = Paths.get("7z.exe");
				}
			} else {
				sevenZipPath = Paths.get("/usr/bin/7z");
				if (!Files.isRegularFile(sevenZipPath)) {
					sevenZipPath = Paths.get("7z");
				}
			}
			PathSettings.setPath("7zipExecutable", sevenZipPath, settings);
		}
		this.sevenZipPath = sevenZipPath;

		editCommands = new OpenerList(settings.getList("edit"));

		// The loop runs inside runBatch because it may write an id back into entries that had
		// none.
		settings.runBatch(() -> {
			settings.getList("tools").forEachEntry((Consumer<OptionsBackend>) toolConfig -> {
				final String idString = toolConfig.getString("id", null);
				final String toolName = toolConfig.getString("name", null);
				// A missing pattern defaults to "*" and missing parameters to "". Check.notNull
				// guards these defaulted reads.
				final String fileNamePattern = (String) Check.notNull(toolConfig.getString("fileNamePattern", "*"));
				final Path command = PathSettings.getPath("command", toolConfig);
				final String parameters = (String) Check.notNull(toolConfig.getString("parameters", ""));
				final Path workingDirectory = PathSettings.getPath("workingDirectory", toolConfig); // '~' the home folder, as setTools writes it
				// Entries without a name or command are skipped in memory but stay in storage
				// unchanged.
				if (toolName != null && command != null) {
					final ActionId toolId;
					if (idString != null) {
						toolId = toToolId(idString);
					} else {
						// Writing the new id back keeps it the same on the next start instead of
						// drawing a new random one.
						toolId = newToolId();
						toolConfig.setString("id", extractToolId(toolId));
					}

					tools.add(new ToolEntry(toolId, toolName, fileNamePattern, command.toString(), parameters, workingDirectory != null ? workingDirectory.toString() : null));
				}
			});
			return null;
		});
	}

	public Path getSevenZipPath() {
		return sevenZipPath;
	}

	public void setSevenZipPath(@NotNull Path sevenZipPath) {
		// An unchanged path causes no write to the settings.
		if (this.sevenZipPath.equals(sevenZipPath)) {
			return;
		}
		this.sevenZipPath = sevenZipPath;
		PathSettings.setPath("7zipExecutable", sevenZipPath, settings);
	}

	public OpenerList getEditCommands() {
		return editCommands;
	}

	/**
	 * Same object as getEditCommands.
	 */
	public OpenerList getEditors() {
		return getEditCommands();
	}

	@Nullable
	public OpenerEntry findTool(String fileName) {
		// Entries whose active pattern is empty are skipped. ToolEntry returns an empty pattern
		// unless the command's placeholders are the file name and at most the directory.
		for (ToolEntry entry : (List<ToolEntry>) tools) {
			final String pattern = entry.getActivePattern();
			if (PathMatcher.isEmpty(pattern)) {
				continue;
			}
			// The pattern is compiled again on every call, once per candidate entry.
			if (PatternFilter.compile(pattern).test(fileName)) {
				return entry.getCommand();
			}
		}
		return null;
	}

	public List getTools() {
		// Read-only view; changes go through setTools, which also persists them.
		return Collections.unmodifiableList(tools);
	}

	public void setTools(List newTools) {
		// The in-memory list is set first, then the stored list is rewritten from the same
		// entries.
		ListUtils.setAll(this.tools, newTools);

		settings.runBatch(() -> {
			settings.getList("tools").writeEntries(newTools, (item, config) -> {
				final ToolEntry entry = (ToolEntry) item;
				// The fresh id is assigned to the passed-in entry object itself, not only to the
				// stored copy.
				if (entry.toolId == null) {
					entry.toolId = newToolId();
				}
				config.setString("id", extractToolId(entry.toolId));
				config.setString("name", entry.getName());
				config.setString("fileNamePattern", entry.getFileNamePattern());
				// Check.notNull means a tool whose command string is null fails here, partway
				// through the batch.
				PathSettings.setPath("command", Paths.get((String) Check.notNull(entry.getCommand().getCommand())), config);
				entry.getCommand().setCommand(PathSettings.getPath("command", config).toString()); // as the next start reads it ('~' the home folder)
				config.setString("parameters", entry.getCommand().getParameters());
				final String workingDirectory = entry.getWorkingDirectory();
				PathSettings.setPathString("workingDirectory", workingDirectory, config);
			});
			return null;
		});
	}

	@NotNull
	public Map loadTools(AppContext appContext) {
		final List newTools = new ArrayList();
		final HashMap changeLocationTools = new HashMap();
		addDefaultTools(appContext, newTools, changeLocationTools);
		setTools(newTools);
		return changeLocationTools;
	}

	@Nullable
	private Path find7ZipInRegistry(String executableName) {
		// Pass 0 reads HKEY_CURRENT_USER and pass 1 reads HKEY_LOCAL_MACHINE. The first path that
		// is a regular file, checked without following links, wins. A missing key or a bad path is
		// logged, and the next pass runs.
		for (int i = 0; i < 2; i++) {
			try {
				final String installPath = i == 0 ?
						Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\7-Zip", "Path") :
						Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\7-Zip", "Path");

				final Path result = Paths.get(installPath, executableName);
				if (Files.isRegularFile(result, LinkOption.NOFOLLOW_LINKS)) {
					LOG.info("Found 7-zip executable in registry: " + result);
					return result;
				}
			} catch (InvalidPathException | Win32Exception e) {
				LOG.warnException(e);
			}
		}
		return null;
	}

	/**
	 * Call order matters: addTool skips a tool whose id, or whose command plus parameters, is
	 * already in the list. So earlier calls win, and on Linux each chain of || calls stops at the
	 * first program found on disk.
	 */
	private static void addDefaultTools(AppContext appContext, List tools, Map changeLocationTools) {
		final ActionId open = toToolId("open");
		final ActionId executeInTerminal = toToolId("executeInTerminal");
		final ActionId reveal = toToolId("reveal");
		final ActionId terminal = toToolId("terminal");
		final ChangeLocation openDir = null;
		final ChangeLocation revealFile = ChangeLocation.of(131072, 16777228);
		final ChangeLocation openTerminal = ChangeLocation.of(0, 16777263);

		final String openFileName = "Open File";
		final String openTerminalName = "Open Terminal";

		// On macOS every tool runs through /usr/bin/open or osascript, and none is checked for
		// presence on disk.
		if (Platform2.isMacOs()) {
			addTool(open, openFileName, "/usr/bin/open", Placeholders.FILE_NAME.toVariable(), openDir, tools, changeLocationTools).fileNamePattern = "*";
			addTool(reveal, "Reveal in Finder", "/usr/bin/open", "--reveal " + Placeholders.FILE_PATH.toVariable(), revealFile, tools, changeLocationTools);
			addTool(terminal, openTerminalName, "/usr/bin/open", "-b com.apple.Terminal " + Placeholders.DIRECTORY.toVariable(), openTerminal, tools, changeLocationTools);
			addTool(executeInTerminal, "Execute in " + "Terminal", "/usr/bin/osascript", "-e \"tell application \"\"Terminal\"\" to do script \"\"cd \"" + Placeholders.DIRECTORY.toVariable() + "\" ; " + Placeholders.FILE_NAME.toVariable() + "\"\"\"", null, tools, changeLocationTools)
					.fileNamePattern = "*.sh";
		} else if (Platform2.isWindows()) {
			final String openExe = appContext.getInstallDir().resolve("bin/open.exe").toString();
			addTool(open, openFileName, openExe, "--no-wait " + Placeholders.FILE_NAME.toVariable(), openDir, tools, changeLocationTools).fileNamePattern = "*";
			addTool(toToolId("openAsAdmin"), "Execute as Administrator", openExe, "--no-wait --elevate " + Placeholders.FILE_NAME.toVariable(), null, tools, changeLocationTools)
					.fileNamePattern = "*.exe,*.cmd,*.bat";
			addTool(toToolId("openWith"), "Open File With...", "rundll32.exe", "Shell32.dll,OpenAs_RunDLL " + Placeholders.FILE_NAME.toVariable(), openDir, tools, changeLocationTools).fileNamePattern = "*";
			addTool(reveal, "Reveal in Explorer", "explorer.exe", "/select, " + Placeholders.FILE_PATH.toVariable(), revealFile, tools, changeLocationTools);
			addTool(terminal, openTerminalName, "cmd.exe", "/c start pushd " + Placeholders.DIRECTORY.toVariable(), openTerminal, tools, changeLocationTools);
			final ChangeLocation openPowershell = null;
			addTool(toToolId("powershell"), "Open " + "Powershell", "cmd.exe", "/c start powershell.exe -noexit -command Set-Location -literalPath '" + Placeholders.DIRECTORY.toVariable() + "'", openPowershell, tools, changeLocationTools);
			final ChangeLocation mapDriveAtDesktop = ChangeLocation.of(0, 16777236);
			addTool(toToolId("netMapDrive"), "Map Network Drive", "rundll32.exe", "shell32.dll,SHHelpShortcuts_RunDLL Connect", mapDriveAtDesktop, tools, changeLocationTools);
			final ChangeLocation editEnvironment = null;
			addTool(toToolId("editEnv"), "Edit Environment Variables", "rundll32.exe", "sysdm.cpl,EditEnvironmentVariables", editEnvironment, tools, changeLocationTools);

			// The VirtualBox compact tool is offered only when VBoxManage.exe was found through
			// the registry.
			final Path vboxManager = findVirtualBoxManager();
			if (vboxManager != null) {
				addTool(toToolId("compactVdi"), "Compact VirtualBox Disk", openExe, '"' + vboxManager.toString() + '"' + " modifymedium disk " + Placeholders.FILE_NAME.toVariable() + " --compact", null, tools, changeLocationTools).fileNamePattern = "*.vdi";
				// VBoxManage.exe modifymedium disk test.vdi --compact
			}
		} else {
			// Linux

			if (!addToolIfPresentWithPattern(open, openFileName, "/usr/bin/gio", "open " + Placeholders.FILE_NAME.toVariable(), openDir, tools, changeLocationTools, "*")) {
				// xdg-open is the fallback when /usr/bin/gio is missing, and it is added without
				// checking that it exists.
				addTool(open, openFileName, "/usr/bin/xdg-open", Placeholders.FILE_NAME.toVariable(), openDir, tools, changeLocationTools).fileNamePattern = "*";
			}
			final ActionId openDirIn = toToolId("openDirIn");
			if (addToolIfPresent(reveal, "Reveal in Dolphin", "/usr/bin/dolphin", "--select -- " + Placeholders.FILE_PATH.toVariable(), revealFile, tools, changeLocationTools)
					|| addToolIfPresent(reveal, "Reveal in Nemo", "/usr/bin/nemo", Placeholders.FILE_PATH.toVariable(), revealFile, tools, changeLocationTools)
					|| addToolIfPresent(reveal, "Reveal in Deepin File Manager", "/usr/bin/dde-file-manager", Placeholders.FILE_PATH.toVariable(), revealFile, tools, changeLocationTools)
					|| addToolIfPresent(reveal, "Reveal in Files (Nautilus)", "/usr/bin/nautilus", Placeholders.FILE_PATH.toVariable(), revealFile, tools, changeLocationTools)
					|| addToolIfPresent(openDirIn, "Open Directory in PCManFM", "/usr/bin/pcmanfm", Placeholders.DIRECTORY.toVariable(), null, tools, changeLocationTools)
					|| addToolIfPresent(openDirIn, "Open Directory in Thunar", "/usr/bin/thunar", Placeholders.DIRECTORY.toVariable(), null, tools, changeLocationTools)) {
				// ok
			} else {
				LOG.warn("Could not find file manager");
			}

			if (addTerminalTool("/usr/bin/gnome-terminal", "--working-directory ", " -- ", executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/xfce4-terminal", "--working-directory ", " --execute ", executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/konsole", "--workdir ", " -e ", executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/mate-terminal", "--working-directory ", " -- ", executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/lxterminal", "--working-directory=", " -- ", executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/deepin-terminal", "--working-directory ", null, executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/io.elementary.terminal", "--working-directory ", " -- ", executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)
					|| addTerminalTool("/usr/bin/exo-open", "--launch TerminalEmulator --working-directory ", null, executeInTerminal, terminal, openTerminalName, openTerminal, changeLocationTools, tools)) {
				// ok
			} else {
				LOG.warn("Could not find terminal");
			}
		}
	}

	/**
	 * Adds nothing and returns false when the terminal program is missing. Otherwise it adds the
	 * open-terminal tool and, when commandPrefix is not null, an execute tool for "*.sh" files.
	 * For gnome-terminal the parameters are "--working-directory " + directory variable + " -- ./"
	 * + file-name variable.
	 */
	static boolean addTerminalTool(String path, String workingPrefix, String commandPrefix, ActionId executeInTerminal, ActionId terminal, String openTerminalName, ChangeLocation openTerminal, Map changeLocationTools, List tools) {
		if (!Files.exists(Paths.get(path))) {
			return false;
		}

		if (commandPrefix != null) {
			addTool(executeInTerminal, "Execute in Terminal", path, workingPrefix + Placeholders.DIRECTORY.toVariable() + commandPrefix + "./" + Placeholders.FILE_NAME.toVariable(), null, tools, changeLocationTools)
					.fileNamePattern = "*.sh";	// "./": a bare name is looked up on the PATH, not in the script's folder
		}
		addTool(terminal, openTerminalName, path, workingPrefix + Placeholders.DIRECTORY.toVariable(), openTerminal, tools, changeLocationTools);
		return true;
	}

	// derives the VBoxManage.exe location from the icon registered for .vdi files
	@Nullable
	private static Path findVirtualBoxManager() {
		// Only valid on Windows, since the lookup reads the Windows registry.
		Check.isTrue(Platform2.isWindows());
		try {
			final String vdiIcon = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, "progId_VirtualBox.Shell.vdi\\DefaultIcon", "");
			LOG.info("Virtualox.vdi icon at " + vdiIcon);

			// A value like "C:\dir\app.exe",-1 matches with group 1 = C:\dir\app.exe.
			// resolveSibling then gives C:\dir\VBoxManage.exe.
			final Matcher m = Pattern.compile("\"(.+)\",-\\d+").matcher(vdiIcon);
			if (!m.matches()) {
				return null;
			}
			final Path boxRoot = PathUtils.parsePath(m.group(1));
			// An unparsable or relative icon path yields null rather than a guess relative to the
			// working directory.
			if (boxRoot == null || !boxRoot.isAbsolute()) {
				return null;
			}
			final Path boxManager = boxRoot.resolveSibling("VBoxManage.exe");
			if (!Files.isExecutable(boxManager)) {
				return null;
			}
			return boxManager;
		} catch (Win32Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Failed to detect VirtualBox", e);
			} else {
				LOG.info("No VirtualBox found");
			}
			return null;
		}
	}

	/**
	 * Passing a null pattern leaves the empty pattern that addTool sets.
	 */
	private static boolean addToolIfPresent(ActionId toolId, String toolName, String commandPath, String commandParameters, @Nullable ChangeLocation changeLocation, List tools, Map changeLocationTools) {
		return addToolIfPresentWithPattern(toolId, toolName, commandPath, commandParameters, changeLocation, tools, changeLocationTools, null);
	}

	private static boolean addToolIfPresentWithPattern(ActionId toolId, String toolName, String commandPath, String commandParameters, @Nullable ChangeLocation changeLocation, List tools, Map changeLocationTools, @Nullable String fileNamePattern) {
		// Only existence is checked, not whether the file can be executed.
		if (!Files.exists(Paths.get(commandPath))) {
			return false;
		}
		final ToolEntry toolEntry = addTool(toolId, toolName, commandPath, commandParameters, changeLocation, tools, changeLocationTools);
		if (fileNamePattern != null) {
			toolEntry.fileNamePattern = fileNamePattern;
		}
		return true;
	}

	/**
	 * A tool is skipped when its id matches an existing entry, or when both its command and its
	 * parameters match one. The new entry is built and returned either way. Its ChangeLocation is
	 * recorded only when it is actually added. New entries start with an empty file name pattern
	 * and no working directory.
	 */
	private static ToolEntry addTool(ActionId toolId, String toolName, final String commandPath, final String commandParameters, @Nullable ChangeLocation changeLocation, List tools, Map changeLocationTools) {
		boolean add = true;
		for (final ToolEntry existingEntry : (List<ToolEntry>) tools) {
			if (Objects.equals(toolId, existingEntry.toolId)
					|| (Objects.equals(commandPath, existingEntry.command.getCommand())
					&& (Objects.equals(commandParameters, existingEntry.command.getParameters())))) {
				add = false;
				break;
			}
		}

		final ToolEntry newEntry = new ToolEntry(toolId, toolName, "", commandPath, commandParameters, null);
		if (add) {
			tools.add(newEntry);
			if (changeLocation != null) {
				changeLocationTools.put(newEntry.getToolId(), changeLocation);
			}
		}
		return newEntry;
	}

	@NotNull
	private static ActionId newToolId() {
		// Integer.toHexString treats the int as unsigned: 255 gives "ff" and so "tool-ff", while
		// -1 gives "ffffffff".
		return toToolId(Integer.toHexString(random.nextInt()));
	}

	@NotNull
	private static ActionId toToolId(String idString) {
		return ActionId.of("tool-" + idString);
	}

	private static String extractToolId(ActionId actionId) {
		// Strips the prefix that toToolId adds, e.g. "tool-open" gives "open".
		return actionId.getValue().substring("tool-".length());
	}
}
