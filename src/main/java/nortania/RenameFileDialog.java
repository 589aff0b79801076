/*
 * Name dialog for a local file or directory. It pre-selects the base name and rejects names that
 * are unchanged, contain a separator or lead to the same file, while allowing case-only changes.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

class RenameFileDialog extends RenameInputDialog {

    final ArchiveEntry2 entry;

    final Path path;

    RenameFileDialog(final RenameAction renameaction, boolean flag, String s, OperationContext contextActions, ActionHost actionscacheportion, ArchiveEntry2 t, Path path1) {
        super(flag, s, contextActions, actionscacheportion);
        entry = t;
        path = path1;
    }

    @Override
    protected void setEditorText(String s, TextField textfield) {
        super.setEditorText(s, textfield);
        textfield.setTrimChars("");  // a name keeps its leading and trailing spaces: unchanged, ' a.txt ' was renamed 'a.txt'
        if (!entry.isDirectory()) {
            int i = s.lastIndexOf('.');
            // For example, 'report.pdf' selects 0..6, 'report'. A leading dot, as in '.bashrc',
            // gives 0, so no base-name selection is made. Directories skip this step.
            if (i > 0) {
                textfield.setSelection2(0, i);
            }
        }
    }

    @Override
    protected boolean isValidPath(String s) {
        if (!super.isValidPath(s))
            return false;


        if (Objects.equals(s, entry.getName())) {
            return false;
        }

        if ((s.contains(File.separator))) {
            return false;
        }
        // Enable Case only change.
        if (s.equalsIgnoreCase(entry.getName()))
            return true;

        try {
            // A sibling name that is the same file, such as a hard link, is refused. A name that
            // does not exist makes isSameFile throw, and the name is accepted.
            boolean isSame = Files.isSameFile(path, path.resolveSibling(s));
            return !isSame;
        } catch (IOException e) {
            // Ignored
        }
        return true;
    }
}
