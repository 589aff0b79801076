/*
 * Groups the application's settings objects, each built once in the constructor on its own child
 * node or key of a single OptionsBackend, and hands them out through getters. The left and right
 * DirectoryState share the one recent-paths object, so both panes feed the same history. The last
 * used side is not wrapped in an object but read and written directly as a string key.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class AppSettings2 {

	@NotNull
	private final OptionsBackend settings;
	@NotNull
	private final PathListener2 recentPaths;
	@NotNull
	private final DirectoryState leftDir;
	@NotNull
	private final DirectoryState rightDir;

	@NotNull
	private final ColumnWidths checkSumColumnWidth;
	@NotNull
	private final FinderSettings finder;
	@NotNull
	private final SftpSettings sftp;
	@NotNull
	private final PairList multiRename;
	@NotNull
	private final ToolSettings toolSettings;

	public AppSettings2(@NotNull OptionsBackend settings) {
		this.settings = settings;

		// Built before both DirectoryState objects because each of them is given this same
		// instance.
		recentPaths = new PathListener2(settings.getChild("recentPaths"));
		leftDir = new DirectoryState(settings.getChild("dirLeft"), recentPaths);
		rightDir = new DirectoryState(settings.getChild("dirRight"), recentPaths);

		checkSumColumnWidth = new ColumnWidths("checkSumColumnWidth", settings);

		// key for compatibility
		settings.renameChild("ssh", "sftp");
		// The rename just above must run before this getChild, so values stored under the old
		// "ssh" key are read here.
		sftp = new SftpSettings(settings.getChild("sftp"));

		finder = new FinderSettings(settings.getChild("finder"));
		multiRename = new PairList(settings.getChild("multiRename"));

		toolSettings = new DefaultToolSettings(settings);
	}

	@NotNull
	public DirectoryState getLeftDir() {
		return leftDir;
	}

	@NotNull
	public DirectoryState getRightDir() {
		return rightDir;
	}

	@NotNull
	public PathListener2 getRecentPaths() {
		return recentPaths;
	}

	/**
	 * Any stored value other than "right", including a missing key, counts as the left side.
	 */
	public boolean isLastUsedRight() {
		return "right".equals(settings.getString("lastUsedSide", null));
	}

	/**
	 * Always writes one of the two literals, so the key never holds another value after a call.
	 */
	public void setLastUsedRight(boolean lastUsedRight) {
		settings.setString("lastUsedSide", lastUsedRight ? "right" : "left");
	}

	@NotNull
	public ColumnWidths getCheckSumColumnWidth() {
		return checkSumColumnWidth;
	}

	@NotNull
	public SftpSettings getSftp() {
		return sftp;
	}

	@NotNull
	public FinderSettings getFinder() {
		return finder;
	}

	@NotNull
	public ToolSettings getToolSettings() {
		return toolSettings;
	}

	public PairList getMultiRename() {
		return multiRename;
	}
}
