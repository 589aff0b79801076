/*
 * Completion callback for a pane write. run marks the DocumentState saved, sets the panel's
 * mergeSaved when that state is the merge pane's, notifies the display listener and then runs the
 * wrapped callback; cancel only passes the cancel on.
 */
package nortania;

class WriteCallback extends Callback2 {
    final DocumentState modified;
    final Callback2 callback;
    final MergePanel owner;

    WriteCallback(MergePanel owner, DocumentState modified, Callback2 callback) {
        this.owner = owner;
        this.modified = modified;
        this.callback = callback;
    }

    @Override // nortania.Callback2
    public void run() {
        this.modified.markSaved();
        // The OR keeps the flag set when another pane is saved later.
        this.owner.mergeSaved |= this.modified == this.owner.getMergeModified();
        this.owner.changeListener.displayChanged();
        this.callback.run();
    }

    @Override // nortania.Callback2
    public void cancel() {
        this.callback.cancel();
    }
}
