/*
 * Builds a form with name, file name pattern and command picker, refuses OK until a name and a
 * valid command are given, and moves data between the form and a ToolEntry: loadItem fills the
 * fields from an existing entry, buildItem writes them into that entry or a new one and passes it
 * to the consumer.
 */
package nortania;

import java.nio.file.Path;
import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds or edits a tool entry of the file manager: name, file name pattern, command and parameters. */
final class ToolDialog extends DialogBase {
    private TextField nameField;
    private TextField fileNamePattern;
    private CommandPicker commandField;

    ToolDialog(String title, BrowseMode browseMode) {
        super("fmToolAddEdit", "Define Tool", "Define the name, the file name pattern, the command and the parameters of the tool.", title, browseMode);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = ControlFactory.createPaintableComposite(parent);
        nameField = TextField.createSingle("Name", panel);
        fileNamePattern = TextField.createSingle("File Name Pattern", panel);
        // A new tool matches every file until another pattern is typed.
        fileNamePattern.setText("*");
        commandField = new CommandPicker(Collections.emptySet(), "Command", getBrowseMode(), panel);
        commandField.register(getEditorRegistry());
        getEditorRegistry().register(nameField);

        FormBuilder form = FormBuilder.create(panel);
        form.add(nameField);
        form.addGap();
        form.add(fileNamePattern);
        form.addGap();
        form.add(commandField);
        return panel;
    }

    /** A missing name or command keeps OK disabled, as the Editors page's dialog does, instead of closing the dialog. */
    @Override
    protected void validate() throws MergeValidationException {
        super.validate();
        if (nameField.getNonEmptyText() == null) {
            throw new MergeValidationException("No name configured.");
        }
        try {
            // Any ValidationFailure from the picker becomes a MergeValidationException carrying
            // its message text.
            commandField.validate(commandField.getCommandLine(), Collections.emptyList(), null);
        } catch (ValidationFailure failure) {
            throw new MergeValidationException(failure.getMessageText());
        }
    }

    @Override
    protected void resetFields() {
        // Resetting only moves the focus to the name field.
        nameField.focus();
    }

    @Override
    protected void loadItem(@NotNull Object original) {
        final ToolEntry tool = (ToolEntry) original;
        nameField.setText(tool.getName());
        fileNamePattern.setText(tool.getFileNamePattern());
        commandField.setCommand(tool.getCommand().getCommand(), tool.getCommand().getParameters());
    }

    @Override
    protected void buildItem(@Nullable Object original, Consumer consumer) {
        final String name = nameField.getNonEmptyText();
        final OpenerEntry command = new OpenerEntry();
        try {
            // The name is checked again because buildItem reports failures itself: the error is
            // shown and nothing reaches the consumer.
            if (name == null) {
                throw new ValidationFailure(nameField, null, "No name configured.", null);
            }
            // The key lookup passed to store answers null for every key.
            commandField.store(command, key -> null);
        } catch (ValidationFailure failure) {
            ErrorReporter.show(failure, getBrowseMode());
            return;
        }
        // Editing updates the loaded entry in place instead of building a new one.
        final ToolEntry tool = original != null ? (ToolEntry) original : new ToolEntry();
        final String pattern = fileNamePattern.getNonEmptyText();
        // Only an existing tool keeps its working directory, a new one gets none; an empty pattern
        // falls back to "*" below.
        final String directory = original != null ? tool.getWorkingDirectory() : null;
        tool.update(name, pattern != null ? pattern : "*", command, directory != null ? Path.of(directory) : null);
        consumer.accept(tool);
    }
}
