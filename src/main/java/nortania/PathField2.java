/*
 * Labeled text field for a file path with a browse button. refresh hands the current expanded path
 * to the subclass's browse dialog, and the callback writes the chosen path back and fires a
 * change. Reading goes the other way: the text has surrounding quotes removed, is parsed by
 * pathMapper, and relative paths may be resolved against basePath.
 */
package nortania;

import java.io.IOError;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PathField2 extends LabeledField {

    private final DialogOwner source;
    private final boolean allowEmpty;
    FileLocator pathMapper = FileLocators.create();
    @Nullable
    private Path basePath;

    protected abstract void browse(@Nullable Path path, @NotNull DialogOwner mode, @NotNull Consumer<Path> callback);

    protected PathField2(@NotNull InputBase field, String title, @NotNull DialogOwner source, boolean allowEmpty, @NotNull Composite parent) {
        super(field, Icons.getFileChooserIcon(), title, parent);
        this.source = source;
        this.allowEmpty = allowEmpty;
    }

    @Override
    protected void refresh() {
        editor.focusControl();
        browse(getExpandedPath(), source, path -> {
            // The callback can run after the dialog closes, when the field may be gone; a disposed
            // control gets no update.
            if (editor.getControl().isDisposed()) {
                return;
            }

            setPath(path);
            editor.fireChange();
        });
    }

    public final @Nullable Path getPath() {
        // allowEmpty is passed as the resolveRelative flag, so with it set a relative path is
        // resolved against basePath.
        return resolvePath(allowEmpty);
    }

    /** The path with a leading '~' expanded and made absolute, as on the command line. */
    public final @Nullable Path getExpandedPath() {
        final Path path = getPath();
        // Example: "~/docs/../x" becomes the home directory plus "/x" once expanded, made absolute
        // and normalized.
        return path != null ? PathUtils.expandPath(path.toString()).toAbsolutePath().normalize() : null;
    }

    public final void setPath(@Nullable Path path) {
        editor.setText(path != null ? pathMapper.format(path) : null);
    }

    public final @Nullable Path resolvePath(boolean resolveRelative) {
        String text = getPathText();
        if (text == null) {
            return null;
        }

        Path path = pathMapper.parse(text);
        if (path == null) {
            return null;
        }

        try {
            if (resolveRelative && !path.isAbsolute()) {
                // With no basePath, a relative path cannot be resolved and the result is null.
                path = basePath != null ? basePath.resolve(path).normalize() : null;
            }

            return path;
        } catch (IOError e) {
            return null;
        }
    }

    public final @NotNull Path getRequiredPath() throws MergeValidationException {
        Path path = getPath();
        if (path == null) {
            // Empty text gives an exception without a message, while text that does not parse
            // gives "Please provide a valid path.".
            throw getPathText() == null
                    ? new MergeValidationException()
                    : new MergeValidationException("Please provide a valid path.");
        }

        return path;
    }

    public @NotNull String getRawText() {
        return editor.getRawValue();
    }

    public @Nullable String getPathText() {
        final String text = editor.getText();
        // a path copied with quotes around it, as PasteAction takes it
        return text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
    }

    public FileLocator createMapper() {
        return new ItemPathMapper(this);
    }

}
