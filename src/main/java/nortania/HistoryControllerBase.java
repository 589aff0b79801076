/*
 * Keeps a HistoryStore in step with those compare entries of a History model that match the
 * controller's subdirectory and recursion flags. refresh filters the model and hands the store a
 * menu builder. The builder lists each entry, then the remove-obsolete and clear commands. Those
 * commands change the model and call refresh again. Subclasses decide through showResult what
 * opening an entry does.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class HistoryControllerBase {
    private final HistoryStore history;
    private final boolean includeSubdirs;
    private final boolean recursive;
    private final Shell shell;

    /**
     * Receives display strings for both sides; fromHistory is false when refresh opens the first
     * entry itself.
     */
    protected abstract void showResult(String left, String right, boolean directory, boolean fromHistory);

    public HistoryControllerBase(boolean includeSubdirs, boolean recursive, @NotNull Shell shell) {
        this.history = new HistoryStore("History");
        this.includeSubdirs = includeSubdirs;
        this.recursive = recursive;
        this.shell = shell;
    }

    @NotNull
    public History2 getHistory() {
        return this.history;
    }

    public void setHistoryEnabled(boolean enabled) {
        this.history.setEnabled(enabled);
    }

    public final void refresh(@NotNull History model, boolean applyFirst) {
        List entries = model.filterCompareEntries(this.includeSubdirs, this.recursive);
        if (entries.isEmpty()) {
            // With no matching entries the store's items are set to null instead of an empty menu.
            this.history.setItems((HistoryChange)null);
        } else {
            if (applyFirst) {
                this.applyEntry((CompareEntry)entries.getFirst(), false);
            }

            // The builder runs when the store asks for the menu and reuses the entries list
            // filtered above. The flag passed is true only when both filters are on.
            this.history.setItems(new HistoryItems(this.includeSubdirs && this.recursive, (menu) -> {
                Iterator iterator = entries.iterator();

                while(iterator.hasNext()) {
                    CompareEntry entry = (CompareEntry)iterator.next();
                    AbstractAction action = new HistoryEntryItem(this, entry);
                    action.setIcon(entry.isDirectory() ? Icons.getDirectoryIcon() : Icons.getFileIcon());
                    action.setText(PathMatcher.toLabelText(entry.describe()).replace('\t', ' ')); // an '&' of a path is no mnemonic, a tab no accelerator
                    action.setDescription("");
                    menu.addAction(action);
                }

                menu.addSeparator();
                // Both commands get the same list the menu shows, so they act on exactly the
                // listed entries.
                menu.addAction(new RemoveObsoleteEntriesCommand(this, entries, model));
                menu.addAction(new ClearHistoryCommand(this, entries, model));
            }));
        }
    }

    private void applyEntry(@NotNull CompareEntry entry, boolean fromHistory) {
        this.showResult(PathUtils.toDisplayString(entry.getLeft()), PathUtils.toDisplayString(entry.getRight()), entry.isDirectory(), fromHistory);
    }

}
