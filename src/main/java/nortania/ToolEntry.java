/*
 * Holds one external tool: its id, display name, file name pattern, OpenerEntry command and
 * optional working directory. The constructor and update both recompute a flag from the command's
 * placeholder names. getActivePattern uses that flag to expose the pattern only for commands that
 * take just the file name, optionally with the directory. ExternalTools writes the package-private
 * id, pattern and command fields directly, and such writes skip the recompute.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToolEntry {

	@Nullable
	ActionId toolId;
	private String name;
	String fileNamePattern;

	OpenerEntry command;

	@Nullable
	private String workingDirectory;

	/**
	 * Kept in step with command only by the constructor and update.
	 */
	private boolean usesPlaceholdersOnly;

	public ToolEntry() {
	}

	ToolEntry(@Nullable ActionId toolId, String name, String fileNamePattern, String command, String parameters, @Nullable String workingDirectory) {
		this.toolId = toolId;
		this.name = name;
		this.fileNamePattern = fileNamePattern;
		this.command = new OpenerEntry(command, parameters);
		this.workingDirectory = workingDirectory;

		refreshPlaceholderFlag();
	}

	@NotNull
	public ActionId getToolId() {
		// Callers need the id set first; setTools assigns one to entries that have none.
		final ActionId id = (ActionId) Check.notNull(toolId);
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFileNamePattern() {
		return fileNamePattern;
	}

	public String getActivePattern() {
		return usesPlaceholdersOnly ? fileNamePattern : "";
	}

	public OpenerEntry getCommand() {
		return command;
	}

	@Nullable
	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public void update(String name, String fileNamePattern, OpenerEntry command, @Nullable Path workingDirectory) {
		this.name = name;
		this.fileNamePattern = fileNamePattern;
		this.command = command;
		// A path is stored as text through PathUtils.formatPath; null keeps no working directory.
		this.workingDirectory = workingDirectory != null ? PathUtils.formatPath(workingDirectory) : null;

		refreshPlaceholderFlag();
	}

	/**
	 * True only if the file-name placeholder occurs and every other placeholder is the directory
	 * one. {FILE_NAME, DIRECTORY} gives true, {DIRECTORY} alone gives false, and any other name
	 * forces false and stops the loop. An empty set gives false.
	 */
	private void refreshPlaceholderFlag() {
		final String fileNamePlaceholder = Placeholders.FILE_NAME.getName();
		final String workingDirectoryPlaceholder = Placeholders.DIRECTORY.getName();
		boolean usesPlaceholdersOnly = false;
		for (final String placeholder : (Set<String>) command.getPlaceholderNames()) {
			if (fileNamePlaceholder.equals(placeholder)) {
				usesPlaceholdersOnly = true;
			} else if (!workingDirectoryPlaceholder.equals(placeholder)) {
				usesPlaceholdersOnly = false;
				break;
			}
		}
		this.usesPlaceholdersOnly = usesPlaceholdersOnly;
	}
}
