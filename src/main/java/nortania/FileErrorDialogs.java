/*
 * Turns file-operation failures, overwrite questions and host-key checks into dialog text, and
 * turns the user's answers into return values for the caller. Each message is built the same way:
 * a headline naming the file, then details that list the paths with spaces made non-breaking, then
 * a reason chosen by exception type in appendErrorDetails. Dialogs that ask something are built
 * inside BlockingRequest.awaitInt, which waits for the chosen button index; -1 is treated as
 * abort. Three pieces of state carry answers across calls until forgetChoices clears them: the
 * ignored keys, the remembered overwrite choice and the ignoreErrors flag.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileErrorDialogs implements ErrorHandler {
    /**
     * Produces the same reason text that the dialogs of this class use, for callers that need it
     * as a string.
     */
    public static String errorDetails(final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        appendErrorDetails(ex, sb);
        return sb.toString();
    }

    private final String dialogTitle;
    private final DialogOwner uiContext;
    // keys of failure kinds the user chose to ignore from now on
    private final Set dialogKeys;
    /**
     * Read from the settings once at construction and used only to render last-modified times.
     */
    private final DateFormat dateFormat;
    /**
     * Set only by onCopyRetryFailed; while true, that method returns true at once without a
     * dialog.
     */
    private boolean ignoreErrors;
    // answer of an "Overwrite All" or "Skip All" choice
    private CopyResult rememberedChoice;
    /**
     * May be null; it is handed only to the dialog built in askOverwriteOptions.
     */
    private final Control parentControl;

    public FileErrorDialogs(final String title, @Nullable final Control parentControl, final SettingsProvider settingsProvider,
                            final DialogOwner uiContext) {
        this.dialogKeys = new HashSet<>();
        this.dialogTitle = title;
        this.parentControl = parentControl;
        this.uiContext = uiContext;
        this.dateFormat = settingsProvider.getDateFormat();
    }

    @Override
    public void forgetChoices() {
        // Clearing all three remembered states makes the next operation ask again instead of
        // reusing answers from an earlier one.
        this.dialogKeys.clear();
        this.rememberedChoice = null;
        this.ignoreErrors = false;
    }

    @Override
    public boolean confirmOverwrite(@Nullable final Path source, @NotNull final Path target) {
        // Does not look at rememberedChoice, so this question is shown even after "Overwrite All".
        return Dialogs2.confirmOfType(BaseMessageDialog.QUESTION, null, this.dialogTitle, this.overwriteQuestion(target), this.describeOverwrite(source, target), "Overwrite", true, this.uiContext);
    }

    @Override
    public boolean onDeleteForOverwriteFailed(final Path entry, final IOException ex) {
        final StringBuilder details = new StringBuilder();
        details.append("Deleting the file\n\n");
        details.append(pathText(entry));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, details);
        // Offers no "Ignore" and uses no key, so this dialog appears for every failure it is
        // called for.
        return Dialogs2.confirm(null, this.dialogTitle, "Overwriting the file '" + fileNameText(entry) + "' failed.", details.toString(), "Retry", false, this.uiContext);
    }

    @Override
    @NotNull
    public CopyResult askOverwriteOptions(@Nullable final Path source, @NotNull final Path target) {
        // A stored "All" answer is returned without showing a dialog.
        if (this.rememberedChoice != null) {
            final CopyResult rememberedChoice = this.rememberedChoice;
            return rememberedChoice;
        }
        // Button indexes follow the list order: 0 Overwrite, 1 Overwrite All, 2 Skip, 3 Skip All.
        final int choice = BlockingRequest.awaitInt(() -> {
            final ChoiceDialog dialog = DialogBuilder.create(BaseMessageDialog.QUESTION, null, this.dialogTitle, this.overwriteQuestion(target), this.describeOverwrite(source, target), Arrays.asList("Overwrite", "Overwrite All", "Skip", "Skip All"), 0, this.uiContext);
            dialog.setParentControl(this.parentControl);
            return dialog;
        });
        switch (choice) {
            case -1: {
                final CopyResult abort = CopyResult.ABORT;
                return abort;
            }
            // No break, on purpose: index 1 stores OK and falls into case 0, so this call returns
            // OK and later calls return OK from the check above without asking.
            case 1: {
                this.rememberedChoice = CopyResult.OK;
            }
            case 0: {
                final CopyResult ok = CopyResult.OK;
                return ok;
            }
            // Same fall-through as case 1: index 3 stores SKIP, then case 2 returns SKIP.
            case 3: {
                this.rememberedChoice = CopyResult.SKIP;
            }
            case 2: {
                final CopyResult skip = CopyResult.SKIP;
                return skip;
            }
            // Any index other than -1 to 3 throws an IllegalOptionException.
            default: {
                throw new IllegalOptionException("Unsupported value " + choice);
            }
        }
    }

    @Override
    public boolean onCreateDirFailed(@NotNull final Path dir, @NotNull final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Creating the directory\n\n");
        message.append(pathText(dir));
        message.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        // The key is the same for every directory, so choosing "Ignore" once lets every later
        // create-directory failure continue silently.
        return this.handleFailure("failedToCreateDir", "Creating the directory '" + fileNameText(dir) + "' failed.", message.toString());
    }

    @Override
    public boolean onCopyFailed(@Nullable final Path source, @NotNull final Path target, @NotNull final IOException ex) {
        // A cancellation returns false without a dialog, the same value as an abort.
        if (ex instanceof CancelledException) {
            return false;
        }
        final StringBuilder details = new StringBuilder();
        details.append("Creating\n\n");
        // With no source, only the target path appears between "Creating" and the error.
        if (source != null) {
            details.append(pathText(source));
            details.append("\n\nto\n\n");
        }
        details.append(pathText(target));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, details);
        return this.handleFailure("failedToCopyFile", "Creating the file '" + fileNameText(target) + "' failed.", details.toString());
    }

    @Override
    public boolean isSymlinkErrorIgnored() {
        // True once the user chose "Ignore" in onCreateSymlinkFailed, since both use the key
        // "failedToCreateSymlink".
        return this.isIgnoredKey("failedToCreateSymlink");
    }

    @Override
    public boolean onCreateSymlinkFailed(@Nullable final Path source, @NotNull final Path link, @NotNull final IOException ex) {
        if (ex instanceof CancelledException) {
            return false;
        }
        final StringBuilder details = new StringBuilder();
        details.append("Creating symlink\n\n");
        if (source != null) {
            details.append(pathText(source));
            details.append("\n\nto\n\n");
        }
        details.append(pathText(link));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, details);
        return this.handleFailure("failedToCreateSymlink", "Creating the symlink '" + fileNameText(link) + "' failed.", details.toString());
    }

    @Override
    public boolean onMoveFailed(@NotNull final Path src, @NotNull final Path dest, @NotNull final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Moving\n").append(pathText(src)).append("\n");
        message.append("to\n").append(pathText(dest)).append("\n");
        message.append("failed with this error:\n");
        appendErrorDetails(ex, message);
        // Files.isDirectory is checked when the dialog is built and returns false for a path that
        // no longer exists, so such a source is called a file.
        return this.handleFailure("failedToMove", "Moving the " + (Files.isDirectory(src) ? "directory" : "file") + " '" + fileNameText(src) + "' failed.", message.toString());
    }

    @Override
    @NotNull
    public CopyResult onOverwriteDeleteFailed(@NotNull final Path target, @NotNull final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Deleting the file\n\n");
        message.append(pathText(target));
        message.append("\n\nbefore the copy operation failed with this error:\n");
        appendErrorDetails(ex, message);
        // The key "failedToOverwriteFile" is also used by onOverwriteCopyFailed, so "Skip All" in
        // either one skips later failures of both.
        final CopyResult result = this.askRetryOrSkip("failedToOverwriteFile", "Overwriting the file '" + fileNameText(target) + "' failed.", message.toString());
        return result;
    }

    @Override
    public CopyResult onDeleteFailed(@NotNull final Path path, final boolean isDirectory, final boolean allowSkip, @NotNull final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Deleting the ").append(isDirectory ? "directory" : "file").append("\n\n").append(pathText(path)).append("\n\n");
        message.append("failed with this error:\n");
        appendErrorDetails(ex, message);
        // With allowSkip false only "Retry" is offered, so the result is OK or ABORT and no key is
        // stored; files and directories use separate keys.
        return this.askWithOptions(isDirectory ? "failedToDeleteDir" : "failedToDeleteFile", "Deleting the " + (isDirectory ? "directory" : "file") + " '" + fileNameText(path) + "' failed.", message.toString(), allowSkip);
    }

    @Override
    public void showReadError(@NotNull final Path path, @NotNull final Exception ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Reading\n");
        message.append(pathText(path));
        message.append("\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        this.showError("Reading the " + (Files.isDirectory(path) ? "directory" : "file") + " '" + fileNameText(path) + "' failed.", message.toString());
    }

    @Override
    public boolean onReadFailed(@NotNull final Path path, @NotNull final Exception ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Reading\n");
        message.append(pathText(path));
        message.append("\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        return this.handleFailure("failedToRead", "Reading the " + (Files.isDirectory(path) ? "directory" : "file") + " '" + fileNameText(path) + "' failed.", message.toString());
    }

    @Override
    public void showError(final String title, final String text) {
        // The class title is the window title; the given title becomes the dialog's headline.
        Dialogs2.showErrorDialog(null, this.dialogTitle, title, text, false, this.uiContext);
    }

    @Override
    public void onCopyError(@NotNull final Path source, @NotNull final Path target, final IOException ex) {
        // A cancelled copy shows nothing.
        if (ex instanceof CancelledException) {
            return;
        }
        final StringBuilder message = new StringBuilder();
        message.append("Copying\n\n");
        message.append(pathText(source));
        message.append("\n\nto\n\n");
        message.append(pathText(target));
        message.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        this.showError("Copying the file '" + fileNameText(source) + "' failed.", message.toString());
    }

    @Override
    public void onMoveError(@NotNull final Path source, @NotNull final Path target, final IOException ex) {
        if (ex instanceof CancelledException) {
            return;
        }
        final StringBuilder message = new StringBuilder();
        message.append("Moving\n\n");
        message.append(pathText(source));
        message.append("\n\nto\n\n");
        message.append(pathText(target));
        message.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        this.showError("Moving the file '" + fileNameText(source) + "' failed.", message.toString());
    }

    @Override
    public boolean onEntryCopyFailed(final ArchivePath entry, final IOException e) {
        return this.onDirectoryDeleteFailed(entry.getPath(), entry.getName(), e);
    }

    @Override
    public boolean onDirDeleteFailed(final Path dir, final IOException e) {
        // Plain paths are escaped here, so the helper receives ready-to-show strings, as it does
        // for archive entries.
        return this.onDirectoryDeleteFailed(pathText(dir), fileNameText(dir), e);
    }

    @Override
    public boolean onEntryDeleteFailed(final ArchivePath entry, final IOException e) {
        return this.onFileDeleteFailedMessage(entry.getPath(), entry.getName(), e);
    }

    @Override
    public boolean onFileDeleteFailed(final Path file, final IOException e) {
        return this.onFileDeleteFailedMessage(pathText(file), fileNameText(file), e);
    }

    @Override
    public void onRenameToDirectory(final Path source, final Path target) {
        // NOFOLLOW_LINKS makes a symbolic link to a directory be described as a file.
        this.showError("Directory '" + fileNameText(target) + "' already exists.", "Can't rename the " + (Files.isDirectory(source, java.nio.file.LinkOption.NOFOLLOW_LINKS) ? "directory" : "file") + " '" + fileNameText(source) + "' to a directory.");	// a folder is no file
    }

    @Override
    public void onRenameFailed(final Path source, final Path target, final IOException ex) {
        this.showError("Failed to rename '" + fileNameText(source) + "' to '" + fileNameText(target) + "'.", errorDetails(ex));
    }

    @Override
    public boolean confirmRenameOverwrite(final ArchivePath source, final ArchivePath target, final boolean isDirectory) {
        // Renaming onto a directory is refused: an error is shown and false returned without a
        // question.
        if (isDirectory) {
            this.showError("Directory '" + escapeSpaces(target.getName()) + "' already exists.", "Can't rename the file '" + escapeSpaces(source.getName()) + "' to a directory.");
            return false;
        }
        // The non-breaking spaces indent each path by two characters under its label.
        return Dialogs2.confirmOfType(BaseMessageDialog.QUESTION, null, this.dialogTitle, "Should the file '" + escapeSpaces(target.toString()) + "' be overwritten?", "Trying to overwrite file\n\u00a0\u00a0" + escapeSpaces(target.toString()) + "\nwith file\n\u00a0\u00a0" + escapeSpaces(source.toString()), "Overwrite", true, this.uiContext);
    }

    @Override
    public void onEntryRenameFailed(final ArchivePath source, final ArchivePath target, final IOException ex) {
        this.showError("Failed to rename '" + escapeSpaces(source.getName()) + "' to '" + escapeSpaces(target.getName()) + "'.", errorDetails(ex));
    }

    @Override
    public boolean onCopyRetryFailed(final Path source, final IOException ex) {
        // After an earlier "Ignore", further retry failures are accepted at once.
        if (this.ignoreErrors) {
            return true;
        }
        // Button 0 is "OK" and 1 is "Ignore"; -1 returns false.
        final int result = BlockingRequest.awaitInt(() -> DialogBuilder.create(BaseMessageDialog.QUESTION, null, this.dialogTitle, "Copying the file " + pathText(source) + " failed.", errorDetails(ex), Arrays.asList("OK", "Ignore"), 0, this.uiContext));
        if (result == -1) {
            return false;
        }
        // Choosing "Ignore" keeps the flag on until forgetChoices resets it.
        this.ignoreErrors = (result == 1);
        return true;
    }

    @Override
    public void onArchiveFailed(final Path path, final IOException ex) {
        this.showError("Failed to create archive " + fileNameText(path) + ".", errorDetails(ex));
    }

    @Override
    public void onSymlinkCreateFailed(final Path source, final Path target, final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Creating link at\n\n");
        message.append(pathText(target));
        message.append("\n\npointing to\n\n");
        message.append(pathText(source));
        message.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        final String content = message.toString();
        // Uses a details dialog with no extra widgets, and does not ask anything.
        Dialogs2.showDetailsDialog(null, this.dialogTitle, "Failed to create symlink " + fileNameText(target) + ".", content, false, this.uiContext, new WidgetType[0]);
    }

    @Override
    public void onUnpackFailed(final Path path, final String details) {
        this.showError("Unpacking file '" + fileNameText(path) + "' failed.", details);
    }

    @Override
    public boolean confirmHostKey(final String host, final String algorithm, final String fingerprint) {
        return Dialogs2.confirm(null, this.dialogTitle, "Please confirm the authenticity of the host '" + host + "'.", "The host's " + algorithm + " key fingerprint is " + fingerprint + ".", "Accept", false, this.uiContext);
    }

    @Override
    public boolean confirmChangedHostKey(final String host, final String algorithm, final String fingerprint) {
        return Dialogs2.confirm(null, this.dialogTitle, "Please confirm the authenticity of the host '" + host + "'.", "The host's new " + algorithm + " key fingerprint is " + fingerprint + " which is different from the known one.\n\nIf in doubt, abort and ask the administrator.", "Accept", true, this.uiContext);
    }

    @Override
    public void onHostKeyWriteFailed(final String host, final Path path, final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Writing host key for '");
        message.append(host);
        message.append("' to\n");
        // This path is formatted by PathFormatter, not by pathText like the other messages.
        message.append(PathFormatter.format(path));
        message.append("\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        this.showError("Failed to write host key.", message.toString());
    }

    @Override
    public CopyResult askOverwriteForPath(final Path source, final ArchivePath target) {
        // Reads the same remembered choice as askOverwriteOptions.
        if (this.rememberedChoice != null) {
            return this.rememberedChoice;
        }
        final int result = BlockingRequest.awaitInt(() -> DialogBuilder.create(BaseMessageDialog.QUESTION, null, this.dialogTitle, "Should the file '" + escapeSpaces(target.getName()) + "' be overwritten?", "Trying to overwrite\n\n" + escapeSpaces(target.getPath()) + "\n\nwith\n\n" + pathText(source), Arrays.asList("Overwrite", "Overwrite All", "Skip", "Skip All"), 0, this.uiContext));
        // Same index mapping and fall-through as askOverwriteOptions: 1 and 3 store OK or SKIP,
        // then return it.
        switch (result) {
            case -1: {
                return CopyResult.ABORT;
            }
            case 1: {
                this.rememberedChoice = CopyResult.OK;
            }
            case 0: {
                return CopyResult.OK;
            }
            case 3: {
                this.rememberedChoice = CopyResult.SKIP;
            }
            case 2: {
                return CopyResult.SKIP;
            }
            default: {
                throw new IllegalOptionException("Unsupported value " + result);
            }
        }
    }

    @Override
    public CopyResult onOverwriteCopyFailed(final ArchivePath target, final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Deleting the file\n\n");
        message.append(escapeSpaces(target.getPath()));
        message.append("\n\nbefore the copy operation failed with this error:\n");
        appendErrorDetails(ex, message);
        return this.askRetryOrSkip("failedToOverwriteFile", "Overwriting the file '" + escapeSpaces(target.getName()) + "' failed.", message.toString());
    }

    /**
     * The key "directory" differs from "failedToDeleteDir" in onDeleteFailed, so an "Ignore" here
     * does not silence those dialogs, nor the reverse.
     */
    private boolean onDirectoryDeleteFailed(final String dir, final String name, final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Deleting the directory\n\n");
        message.append(dir);
        message.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        return this.handleFailure("directory", "Failed to delete the directory '" + name + "'.", message.toString());
    }

    /**
     * Uses the key "file", separate from "failedToDeleteFile".
     */
    private boolean onFileDeleteFailedMessage(final String file, final String name, final IOException ex) {
        final StringBuilder message = new StringBuilder();
        message.append("Deleting the file\n\n");
        message.append(file);
        message.append("\n\nfailed with this error:\n");
        appendErrorDetails(ex, message);
        return this.handleFailure("file", "Failed to delete the file '" + name + "'.", message.toString());
    }

    // returns false only when the user aborted; "Ignore" suppresses later dialogs of the same key
    private boolean handleFailure(final String key, final String text, final String details) {
        // An ignored key returns true (continue) without a dialog.
        if (this.isIgnoredKey(key)) {
            return true;
        }
        // Button 0 is "Continue" and 1 is "Ignore"; both return true, and only "Ignore" stores the
        // key.
        final int result = BlockingRequest.awaitInt(() -> DialogBuilder.create(BaseMessageDialog.QUESTION, null, this.dialogTitle, text, details, Arrays.asList("Continue", "Ignore"), 0, this.uiContext));
        if (result == -1) {
            return false;
        }
        if (result == 1) {
            this.ignoreKey(key);
        }
        return true;
    }

    private void ignoreKey(final String key) {
        this.dialogKeys.add(key);
    }

    private boolean isIgnoredKey(final String key) {
        return this.dialogKeys.contains(key);
    }

    private String overwriteQuestion(final Path target) {
        return "Should the file '" + pathText(target.getFileName()) + "' be overwritten?";
    }

    /**
     * The target always gets time and size lines; the source gets them only when its path is
     * absolute, otherwise just its path is shown.
     */
    private String describeOverwrite(@Nullable final Path source, @NotNull final Path target) {
        final StringBuilder details = new StringBuilder();
        details.append("Trying to overwrite\n\n");
        details.append(pathText(target));
        this.appendModifiedTime(target, details);
        this.appendFileSize(target, details);
        if (source != null) {
            details.append("\n\nwith\n\n");
            details.append(pathText(source));
            if (source.isAbsolute()) {
                this.appendModifiedTime(source, details);
                this.appendFileSize(source, details);
            }
        }
        return details.toString();
    }

    private void appendModifiedTime(@NotNull final Path p, final StringBuilder details) {
        // The line break and indent come before the try, so the fallback text is indented the same
        // way.
        details.append("\n  ");
        try {
            final FileTime modifiedTime = Files.getLastModifiedTime(p, java.nio.file.LinkOption.NOFOLLOW_LINKS); // a link's own, as the pane lists it and Overwrite replaces it
            // The date is formatted from epoch milliseconds with the format from the settings.
            details.append("last modified on ").append(this.dateFormat.format(modifiedTime.toMillis()));
        } catch (IOException ioException) {
            details.append("(last modified time not detectable)");
        }
    }

    private void appendFileSize(@NotNull final Path p, final StringBuilder details) {
        details.append("\n  ");
        try {
            // NOFOLLOW_LINKS gives a symbolic link's own size, not that of its target.
            final long size = Files.readAttributes(p, java.nio.file.attribute.BasicFileAttributes.class, java.nio.file.LinkOption.NOFOLLOW_LINKS).size();
            // Digits are grouped for the default locale, e.g. 1234567 gives "1,234,567" under
            // English settings.
            details.append("file size: ").append(DecimalFormat.getNumberInstance().format(size));
        } catch (IOException ioException) {
            details.append("(file size not detectable)");
        }
    }

    private CopyResult askRetryOrSkip(final String key, final String text, final String details) {
        return this.askWithOptions(key, text, details, true);
    }

    // offers "Retry" and, if skipping is allowed, "Skip" and "Skip All"
    private CopyResult askWithOptions(final String key, final String text, final String details, final boolean allowSkip) {
        // Without skipping, a stored key is not used and the dialog is always shown, since "Retry"
        // is the only way on.
        if (allowSkip && this.isIgnoredKey(key)) {
            return CopyResult.SKIP;
        }
        final int choice = BlockingRequest.awaitInt(() -> {
            // The button list decides the indexes: 0 Retry, 1 Skip, 2 Skip All.
            final List options = new ArrayList();
            options.add("Retry");
            if (allowSkip) {
                options.add("Skip");
                options.add("Skip All");
            }
            return DialogBuilder.create(BaseMessageDialog.QUESTION, null, this.dialogTitle, text, details, options, 0, this.uiContext);
        });
        if (choice == -1) {
            return CopyResult.ABORT;
        }
        if (!allowSkip) {
            // With "Retry" the only button, any index other than -1 means retry.
            return CopyResult.OK;
        }
        // "Skip All" stores the key, so later calls with the same key return SKIP without asking.
        if (choice == 2) {
            this.ignoreKey(key);
        }
        // OK here means the caller should retry; both 1 and 2 give SKIP.
        return (choice == 0) ? CopyResult.OK : CopyResult.SKIP;
    }

    private static void appendErrorDetails(final Exception ex, final StringBuilder details) {
        if (ex instanceof AccessDeniedException) {
            // The exception's message is quoted with its spaces made non-breaking.
            details.append("Access denied at '").append(escapeSpaces(ex.getMessage())).append("'.");
        } else if (ex instanceof FileAlreadyExistsException) {
            details.append("File already exists.");
        } else if (ex instanceof java.nio.file.DirectoryNotEmptyException) {
            details.append("The directory is not empty.");
        } else if (ex instanceof java.nio.file.NoSuchFileException missing) {
            // a move names its source also where the target's folder is missing (deleted since the pane listed it)
            final boolean folderMissing = missing.getOtherFile() != null && Files.exists(Path.of(missing.getFile()), java.nio.file.LinkOption.NOFOLLOW_LINKS);
            // Example: moving a/x.txt to b/x.txt after b was deleted reports file a/x.txt, which
            // still exists, so the text names 'b', the target's folder, instead of the source.
            details.append("'").append(escapeSpaces(folderMissing ? Path.of(missing.getOtherFile()).getParent().toString() : missing.getFile())).append("': no such file or directory.");
        } else {
            // Other exceptions show their localized message; if it is null, StringBuilder appends
            // the text "null".
            details.append("Details: ").append(ex.getLocalizedMessage());
        }
    }

    private static String fileNameText(final Path path) {
        // Shows only the last name element, escaped like a full path.
        return pathText(path.getFileName());
    }

    private static String pathText(final Path path) {
        return escapeSpaces(path.toString());
    }

    // replaces spaces with non-breaking spaces
    private static String escapeSpaces(final String text) {
        // Non-breaking spaces keep a name from being wrapped in the middle inside the dialog text.
        return text.replace(' ', '\u00a0');
    }
}
