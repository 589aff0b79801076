package nortania;

final class PosixModeEditPanel extends PosixPermissionsPanel {

	private final ArchiveEntry2 entry;
	private final ObjectLocation item;
	private final Runnable onApply;

	/**
	 * Constructs a panel with the given initial POSIX mode for
	 * the given entry.
	 *
	 * @param mode the initial POSIX permission bits
	 * @param file the entry whose mode to modify
	 * @param issueobject the source providing {@code setMode}
	 * @param onApply callback invoked after the mode has been set
	 */
	public PosixModeEditPanel(int mode, ArchiveEntry2 file, ObjectLocation issueobject, Runnable onApply) {
		super(mode);
		this.entry = file;
		this.item = issueobject;
		this.onApply = onApply;
	}

	@Override
	protected IoRunnable createModeApplier(final int i) {
		return () -> {
			item.setMode(entry, i);
			onApply.run();
		};
	}

}
