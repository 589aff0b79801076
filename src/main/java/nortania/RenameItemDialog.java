/*
 * Name dialog for object-location items. It accepts any name that differs from the current one and
 * contains no control characters.
 */
package nortania;

import java.util.Objects;

class RenameItemDialog extends RenameInputDialog {

    final ArchiveEntry2 entry;

    RenameItemDialog(final RenameAction renameaction, boolean flag, String s, OperationContext contextActions, ActionHost actionscacheportion, ArchiveEntry2 t) {
        super(flag, s, contextActions, actionscacheportion);
        entry = t;
    }

    @Override
    protected boolean isValidPath(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Any character below a space (codes 0 to 31), such as a tab or newline, is refused;
            // an empty name contains none and passes.
            if (s.charAt(i) < ' ') {
                return false;
            }
        }

        if (Objects.equals(s, entry.getName())) {
            return false;
        }
        return true;
    }
}
