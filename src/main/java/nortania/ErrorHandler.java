/*
 * Holds the callbacks that file, archive and host-key operations call when a step fails or needs a
 * decision. The abstract methods return a boolean, a CopyResult or nothing. The default methods
 * under Caller names only forward to them, so an implementation answers each decision once and
 * callers may use either name. forgetChoices does nothing unless an implementation keeps choices
 * across an operation.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

/**	Asks the user how to go on when a file operation fails; {@link FileErrorDialogs} is the dialog implementation.	*/
public interface ErrorHandler
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	boolean confirmOverwrite(Path source, Path target);
	boolean onDeleteForOverwriteFailed(Path entry, IOException ex);
	CopyResult askOverwriteOptions(Path source, Path target);
	boolean onCreateDirFailed(Path dir, IOException ex);
	boolean onCopyFailed(Path source, Path target, IOException ex);
	/**
	 * Also reached through shouldSkipSymlinks.
	 */
	boolean isSymlinkErrorIgnored();
	boolean onCreateSymlinkFailed(Path source, Path link, IOException ex);
	boolean onMoveFailed(Path src, Path dest, IOException ex);
	CopyResult onOverwriteDeleteFailed(Path target, IOException ex);
	CopyResult onDeleteFailed(Path path, boolean isDirectory, boolean allowSkip, IOException ex);
	void showReadError(Path path, Exception ex);
	boolean onReadFailed(Path path, Exception ex);
	void showError(String title, String text);
	void onCopyError(Path source, Path target, IOException ex);
	void onMoveError(Path source, Path target, IOException ex);
	/**
	 * Failures inside archives pass an ArchivePath rather than a Path, and so get their own
	 * callbacks.
	 */
	boolean onEntryCopyFailed(ArchivePath entry, IOException e);
	boolean onDirDeleteFailed(Path dir, IOException e);
	boolean onEntryDeleteFailed(ArchivePath entry, IOException e);
	boolean onFileDeleteFailed(Path file, IOException e);
	void onRenameToDirectory(Path source, Path target);
	void onRenameFailed(Path source, Path target, IOException ex);
	boolean confirmRenameOverwrite(ArchivePath source, ArchivePath target, boolean isDirectory);
	void onEntryRenameFailed(ArchivePath source, ArchivePath target, IOException ex);
	boolean onCopyRetryFailed(Path source, IOException ex);
	void onArchiveFailed(Path path, IOException ex);
	void onSymlinkCreateFailed(Path source, Path target, IOException ex);
	void onUnpackFailed(Path path, String details);
	boolean confirmHostKey(String host, String algorithm, String fingerprint);
	boolean confirmChangedHostKey(String host, String algorithm, String fingerprint);
	void onHostKeyWriteFailed(String host, Path path, IOException ex);
	CopyResult askOverwriteForPath(Path source, ArchivePath target);
	CopyResult onOverwriteCopyFailed(ArchivePath target, IOException ex);

	// Caller names ----------------------------------------------------------------------------------------------------
	default boolean onCreateDirectoryFailed(Path dir, IOException ex) { return onCreateDirFailed(dir, ex); }
	/**
	 * onFileExists, askOverwrite and askOverwriteOptions all end in one method, so they always
	 * give the same answer.
	 */
	default CopyResult onFileExists(Path source, Path target) { return askOverwriteOptions(source, target); }
	default CopyResult askOverwrite(Path source, Path target) { return askOverwriteOptions(source, target); }
	/**
	 * The two overwrite-delete callbacks differ in result type. onDeleteExistingFailed returns a
	 * CopyResult through onOverwriteDeleteFailed. deleteFailed returns a boolean through
	 * onDeleteForOverwriteFailed.
	 */
	default CopyResult onDeleteExistingFailed(Path target, IOException ex) { return onOverwriteDeleteFailed(target, ex); }
	default boolean deleteFailed(Path target, IOException ex) { return onDeleteForOverwriteFailed(target, ex); }
	default boolean shouldSkipSymlinks() { return isSymlinkErrorIgnored(); }
	default boolean onFileError(Path file, IOException ex) { return onFileDeleteFailed(file, ex); }
	/**
	 * This Path overload differs from the abstract onEntryDeleteFailed(ArchivePath, ...) only in
	 * its parameter type. It maps to onFileDeleteFailed, so a call with a Path never reaches the
	 * archive-entry callback.
	 */
	default boolean onEntryDeleteFailed(Path file, IOException ex) { return onFileDeleteFailed(file, ex); }
	default boolean onDirError(Path dir, IOException ex) { return onDirDeleteFailed(dir, ex); }
	/**
	 * These void callbacks forward unchanged to onRenameFailed and onRenameToDirectory.
	 */
	default void renameFailed(Path source, Path target, IOException ex) { onRenameFailed(source, target, ex); }
	default void targetIsDirectory(Path source, Path target) { onRenameToDirectory(source, target); }
	/**	A new operation starts: choices such as Skip All or Ignore of the last one no longer apply.	*/
	default void forgetChoices() { }
}
