/*
 * Collects items for one build pass and decides where separators go. setSelected and finish only
 * record a pending separator kind, and flush adds it just before the next accepted item. A
 * separator therefore never starts the section, and a request with no later item adds nothing. In
 * shell-mode containers, setSelected(true) instead adds one stretch separator and restarts the
 * section as if nothing came before it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ToolbarSection {
    final ToolbarContainer owner;
    private final boolean shellMode;
    /**
     * 0 means nothing is pending, 1 makes flush add a leading separator and 2 a trailing one.
     */
    private int pendingState;
    private boolean first;
    private boolean done;
    private boolean dirty;

    ToolbarSection(ToolbarContainer owner, boolean shellMode) {
        this.owner = owner;
        this.first = true;
        this.shellMode = shellMode;
        // Each new section sets the toolbar's open flag to its own mode.
        this.owner.toolbar.setOpen(this.shellMode);
    }

    public void addItem(@NotNull AbstractAction action) {
        UiThread.checkThread();
        if (action.getImage() != null) {
            // Buttons with an image must carry a tooltip.
            Check.isTrue(action.hasToolTip(), "tooltip expected");
        }

        // Actions without a label are skipped in shell mode, otherwise only when they have no image either
        if (action.getLabel() == null && (this.shellMode || action.getImage() == null)) {
        } else {
            this.flush();
            this.owner.toolbar.addItem(action);
        }
    }

    public void setSelected(boolean entry) {
        UiThread.checkThread();
        // done blocks a second stretch separator until an item is added, because flush resets it.
        if (entry & this.owner.shellDefault) {
            if (!this.done) {
                this.owner.toolbar.addStretchSeparator();
                this.dirty = true;
                this.done = true;
                this.first = true;
            }

            this.pendingState = 0;
        } else if (!this.done) {
            // Otherwise a leading separator is requested, unless a stretch separator was just
            // added.
            this.pendingState = 1;
        }

    }

    public void finish() {
        UiThread.checkThread();
        // A trailing separator is requested only if an item has been added.
        if (!this.first) {
            this.pendingState = 2;
        }

    }

    // Adds the separator requested since the previous item, unless this is the first item
    private void flush() {
        if (this.pendingState > 0) {
            if (!this.first) {
                Check.notNull(Boolean.valueOf(!this.done));
                if (this.pendingState == 1) {
                    this.owner.toolbar.addLeadingSeparator();
                } else {
                    this.owner.toolbar.addTrailingSeparator();
                }
            }

            this.pendingState = 0;
        }

        this.done = false;
        this.first = false;
    }
}
