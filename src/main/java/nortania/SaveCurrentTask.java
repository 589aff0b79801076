/*
 * Completion task that, when run, saves the active pane of the prompt's MergePanel through
 * saveCurrent.
 */
package nortania;

class SaveCurrentTask extends CompletionTask2 {
    final MergeChangesPrompt owner;

    SaveCurrentTask(MergeChangesPrompt owner) {
        this.owner = owner;
    }

    @Override // nortania.CompletionTask2
    protected void run() {
        owner.panel.saveCurrent();
    }
}
