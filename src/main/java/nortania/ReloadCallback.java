/*
 * Continuation that marks a document clean, notifies the session's display listener, runs the
 * session's reload action and then next, in that order; a cancel skips all of this and only
 * cancels next.
 */
package nortania;

class ReloadCallback extends TaskRunner {
    final DocumentState documentState;
    final TaskRunner next;
    final CompareSession session;

    ReloadCallback( final CompareSession session, final DocumentState documentState, final TaskRunner next ) {
        this.session = session;
        this.documentState = documentState;
        this.next = next;
    }

    @Override
    public void run() {
        documentState.markClean();
        session.displayChangeListener.displayChanged();
        session.reloadAction.run();
        next.run();
    }

    @Override
    public void cancel() {
        next.cancel();
    }
}
