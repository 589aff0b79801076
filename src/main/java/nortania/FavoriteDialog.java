/*
 * Dialog that edits one Favorite, a name and a directory path, and rejects a name or directory
 * already used by another entry of the given list. loadFavorite remembers the favorite being
 * edited so that validate can skip it; until then it is null and every entry is compared.
 * buildFavorite writes the fields into the target, or into a new Favorite, and hands it to the
 * consumer.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FavoriteDialog extends DialogBase implements EditorValidator {
    private final List favorites;
    private TextField nameField;
    private FileSelectionField directoryField;
    /**
     * Compared by identity in validate. It stays null until loadFavorite runs.
     */
    private Favorite favorite;

    public FavoriteDialog(String title, String heading, List favorites, BrowseMode browseMode) {
        super("fmFavoriteAddEdit", heading, "Define the parameters of the favorite.\nIf the name starts with \"[A-Z0-9] \", Shift+<first character> becomes the shortcut.", title, browseMode);
        this.favorites = favorites;
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws MergeValidationException {
        // A blank name fails without a message, while the directory field runs its own check on
        // its editor.
        if (editor == nameField) {
            if (nameField.getNonEmptyText() == null) {
                throw new MergeValidationException();
            }
        } else if (editor == directoryField.getEditor()) {
            directoryField.checkValue();
        }
    }

    @Override
    protected void validate() throws MergeValidationException {
        super.validate();
        final String name = nameField.getText();
        final Path path = (Path) NullChecks.notNull(directoryField.getPath());
        // The directory is checked before the name, so an entry that clashes on both reports the
        // directory. For example, entering another favorite's path fails even when the name is
        // new.
        for (Object other : favorites) {
            if (other == favorite) {
                continue;
            }
            final Favorite f = (Favorite) other;
            if (f.getPath().equals(path)) {
                throw new MergeValidationException("This directory is already configured for a different favorite.");
            }
            if (f.getName().equals(name)) {
                throw new MergeValidationException("This name is already used for a different favorite.");
            }
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = ControlFactory.createPaintableComposite(parent);
        nameField = TextField.createSingle("Name", panel);
        nameField.setMaxLength(10);
        directoryField = FileSelectionField.create("Directory", true, "Select the directory for the favorite.", getBrowseMode(), panel);
        registerEditors(getEditorRegistry());
        nameField.addListener(changeListener);
        directoryField.addListener(changeListener);

        FormBuilder form = FormBuilder.create(panel);
        form.add(nameField);
        form.addGap();
        form.add(directoryField);
        return panel;
    }

    /**
     * Must run before validate when editing, so the edited entry is not reported as its own
     * duplicate.
     */
    protected void loadFavorite(@NotNull Favorite favorite) {
        this.favorite = favorite;
        nameField.setText(favorite.getName());
        directoryField.setText(favorite.getPath().toString());
    }

    @Override
    protected void resetFields() {
        nameField.focus();
    }

    protected void buildFavorite(@Nullable Favorite target, Consumer consumer) {
        final String name = nameField.getNonEmptyText();
        final Path path = directoryField.getPath();
        // An empty name or a missing path returns without calling the consumer.
        if (name == null || path == null) {
            return;
        }
        if (target == null) {
            target = new Favorite();
        }
        // An existing target is changed in place.
        target.setNameAndPath(name, path);
        consumer.accept(target);
    }

    private void registerEditors(EditorRegistry registry) {
        registry.registerCheckingEditor(nameField, this);
        registry.registerCheckingEditor(directoryField.getEditor(), this);
    }

    @Override
    protected void buildItem(@Nullable Object original, Consumer consumer) {
        buildFavorite((Favorite) original, consumer);
    }

    @Override
    protected void loadItem(@NotNull Object original) {
        loadFavorite((Favorite) original);
    }
}
