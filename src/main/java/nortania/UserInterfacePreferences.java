/*
 * Settings page for the startup choice, theme, date format and restoring confirmations.
 * createControl builds the widgets and loads the current values. configure wires them to the
 * dialog's button callback and needs createControl to have run first. saveSettings writes the
 * values back and returns whether a restart is needed. It also passes the confirmations choice to
 * the given ChangeFlag.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserInterfacePreferences implements PageSource {
    private final Preferences settings;
    private final DialogOwner context;
    /**
     * Read once at construction; it preselects the theme and is the baseline for detecting a theme
     * change.
     */
    @Nullable
    private final String initialTheme;
    private final DateFormatEditor shortcutEditor;
    private ThemeSelector themeSelector;
    private TwoOptionChoice startupOptions;
    private CheckBoxField confirmationsEditor;

    public UserInterfacePreferences(Preferences settings, DialogOwner context) {
        this.settings = settings;
        this.context = context;
        this.initialTheme = settings.getTheme();
        this.shortcutEditor = new DateFormatEditor();
    }

    @Override
    public String getName() {
        return "User Interface";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite composite) {
        Composite panel = ControlFactory.createPaintableComposite(composite);
        this.startupOptions = new TwoOptionChoice("On application start show", "File manager", "Welcome dialog", true, panel);
        this.startupOptions.setFirstSelected(this.settings.isOpenFileManager());
        this.themeSelector = new ThemeSelector("Theme", panel, this.context);
        this.themeSelector.select(this.initialTheme);
        ControlSpacing spacing = new ControlSpacing();
        // The asterisk label ties the date format field to the restart hint added last.
        Control control = this.shortcutEditor.create("*", null, spacing, panel);
        this.shortcutEditor.load(this.settings.getDateFormat());
        this.confirmationsEditor = new CheckBoxField("Restore all confirmation dialogs", panel);
        FormBuilder form = FormBuilder.create(spacing, panel);
        form.addRow(this.startupOptions);
        form.nextRow();
        form.addAligned(this.themeSelector, Alignment.BEGIN);
        form.nextRow();
        form.addControl(control);
        form.nextRow();
        form.addLabeled(null, this.confirmationsEditor);
        form.nextRow();
        form.addControl(LabelFactory.createHint("*): Changes to these settings will require a restart.", UiThread.getTheme().getHintColor(), panel));
        return panel;
    }

    @Override
    public void configure(@NotNull ButtonCallback callback) {
        this.themeSelector.configure(callback);
        this.startupOptions.configure(callback);
        this.shortcutEditor.configure(callback);
        this.confirmationsEditor.configure(callback);
    }

    public boolean saveSettings(ChangeFlag changes, Properties2 properties) throws SettingsException {
        // Without createControl the widgets do not exist, so nothing is saved and no restart is
        // asked for.
        if (this.themeSelector == null) {
            return false;
        }
        boolean changed = false;
        changed |= this.shortcutEditor.store(this.settings.getDateFormat()); // first: a refused pattern changes nothing
        String theme = this.themeSelector.getSelection();
        this.settings.setTheme(theme);
        // Objects.equals also handles a null initial or selected theme.
        boolean themeChanged = !Objects.equals(this.initialTheme, theme);
        this.settings.setOpenFileManager(this.startupOptions.isFirstSelected());
        // The check box state is handed to the flag that PreferencesCloseHandler checks before
        // restoring confirmations.
        changes.set(this.confirmationsEditor.isSelected());

        // store returning false and a theme equal to the initial one give false; either change on
        // its own gives true.
        return changed | themeChanged;
    }

}
