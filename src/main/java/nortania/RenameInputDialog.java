/*
 * Base for rename name dialogs. flag chooses directory or file wording, entered names share the
 * 'rename' history, and the operation's listener is attached to each dialog.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RenameInputDialog extends PathField {

    protected RenameInputDialog(boolean flag, @Nullable String s, OperationContext contextActions, @NotNull ActionHost actionscacheportion) {
        super("Rename", flag ? "Rename directory" : "Rename file", flag ? "Enter the new name for the directory." : "Enter the new name for the file.", flag ? "Directory Name" : "File Name", s, flag ? "Enter the new name for the directory." : "Enter the new name for the file.", actionscacheportion.getOwner());	// the message above the field
        setHistory("rename", actionscacheportion.getHistory());
        addListener(contextActions.getListener());
    }

}
