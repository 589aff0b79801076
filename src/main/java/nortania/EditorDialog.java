/*
 * Dialog that edits one ExternalCommand: a file name pattern plus either the built-in editor or an
 * external command with parameters. createContent builds the fields and registers them, loadEditor
 * fills them from an existing entry, and buildEditor turns them back into a command for the
 * consumer. Field checks go through checkEditor for the registered editors, and validate adds a
 * check of the command line when the external tool is chosen. The generic buildItem and loadItem
 * overrides cast to ExternalCommand and forward.
 */
package nortania;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditorDialog extends DialogBase implements EditorValidator {
    private TextField fileNamePattern;
    private RadioOptionButton builtInEditor;
    private RadioOptionButton externalToolButton;
    private CommandPicker commandField;

    public EditorDialog(String title, BrowseMode browseMode) {
        super("fmEditorAddEdit", "Define Editor", "Define the command and parameters of the editor.", title, browseMode);
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws MergeValidationException {
        // Only the pattern is checked here, and a blank pattern fails without a message. The radio
        // buttons registered below always pass.
        if (editor == fileNamePattern) {
            if (fileNamePattern.getNonEmptyText() == null) {
                throw new MergeValidationException();
            }
        }
    }

    @Override
    protected void validate() throws MergeValidationException {
        // The base checks run first. The command is checked only for the external tool, so a
        // half-typed command does not block the built-in choice.
        super.validate();
        if (externalToolButton.isSelected()) {
            try {
                List list = commandField.getCommandLine();
                // The command line is checked with a key list that holds only FILE_KEY. Any
                // ValidationFailure becomes a MergeValidationException carrying its message text.
                commandField.validate(list, ListUtils.withKeys(OpenerList.FILE_KEY), null);
            } catch (ValidationFailure failure) {
                throw new MergeValidationException(failure.getMessageText());
            }
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = ControlFactory.createPaintableComposite(parent);
        fileNamePattern = TextField.createSingle("File Name Pattern", panel);
        // New entries start with "*" as the pattern.
        fileNamePattern.setText("*");
        fileNamePattern.setMaxLength(5);
        final RadioOptionGroup group = new RadioOptionGroup();
        builtInEditor = new RadioOptionButton("Built-in Text Editor", group, panel);
        externalToolButton = new RadioOptionButton(EditorLabels.labelText("External tool"), group, panel);
        commandField = new CommandPicker(Collections.emptySet(), "Command", getBrowseMode(), panel);
        commandField.setKeys(Collections.singletonList(OpenerList.FILE_KEY));
        // Radio changes toggle the command field, and the direct call below sets its state before
        // any change happens.
        group.onChange((Runnable) () -> updateCommandEnabled());
        updateCommandEnabled();
        // Registers the fields so checkEditor runs for them. This happens only after every field
        // has been created.
        registerEditors(getEditorRegistry());
        fileNamePattern.addListener(changeListener);
        builtInEditor.addListener(changeListener);
        externalToolButton.addListener(changeListener);
        commandField.addListener(changeListener);

        FormBuilder form = FormBuilder.create(panel);
        form.add(fileNamePattern);
        form.addWideGap();
        form.add(builtInEditor);
        form.addGap();
        form.add(externalToolButton);
        form.addGap();
        // The command label and field share one inline row, nested and indented under the external
        // tool option.
        form.add(GroupLayouter.createNested(panel).indent().addForm(FormBuilder.createInline(panel).add(commandField.getLabel()).addGap().add(commandField.getField())));

        return panel;
    }

    protected void loadEditor(@NotNull ExternalCommand command) {
        fileNamePattern.setText(command.getPattern());
        // A built-in entry only selects its radio button and leaves the command field as it was.
        if (command.isBuiltin()) {
            builtInEditor.select();
        } else {
            externalToolButton.select();
            commandField.setCommand(command.getCommand(), command.getParameters());
        }
    }

    @Override
    protected void resetFields() {
        fileNamePattern.focus();
    }

    /**
     * All checks come before command is touched, so on a failure an existing entry stays unchanged
     * and the consumer is not called.
     */
    protected void buildEditor(@Nullable ExternalCommand command, Consumer consumer) {
        OpenerEntry entry = null;
        String pattern;
        try {
            pattern = fileNamePattern.getNonEmptyText();
            if (pattern == null) {
                throw new ValidationFailure(fileNamePattern, null, "No file name pattern configured.", "Use * or ? to match any or one arbitrary character.");
            }
            if (externalToolButton.isSelected()) {
              // The picker writes the command and parameters into a temporary OpenerEntry, which
              // carries them into the command below.
              entry = new OpenerEntry();
              commandField.store(entry, ListUtils.fromMap(Collections.emptyMap()));
            }
        } catch (ValidationFailure failure) {
            ErrorReporter.show(failure, getBrowseMode());
            return;
        }
        // With no command given a new one is made; otherwise the given one is updated in place.
        if (command == null) {
          command = new ExternalCommand();
        }
        command.setPattern(pattern);
        if (entry != null) {
            command.setCommand((String) NullChecks.notNull(entry.getCommand()));
            command.setParameters(entry.getParameters());
        } else {
          // For the built-in choice the stored command is cleared.
          command.clearCommand();
        }
        consumer.accept(command);
    }

    private void updateCommandEnabled() {
      commandField.setEnabled(externalToolButton.isSelected());
    }

    /**
     * The pattern and both radio buttons get this dialog as their checker, while the picker
     * registers its own editors.
     */
    private void registerEditors(EditorRegistry registry) {
        registry.registerCheckingEditor(fileNamePattern, this);
        commandField.register(registry);
        registry.registerCheckingEditor(builtInEditor, this);
        registry.registerCheckingEditor(externalToolButton, this);
    }

    @Override
    protected void buildItem(@Nullable Object original, Consumer consumer) {
        buildEditor((ExternalCommand) original, consumer);
    }

    @Override
    protected void loadItem(@NotNull Object original) {
        loadEditor((ExternalCommand) original);
    }
}
