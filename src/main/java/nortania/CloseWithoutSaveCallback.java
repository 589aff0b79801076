/*
 * Task that runs session.close( false, true, next ) so next continues after the close; a cancel
 * skips the close and is passed on to next.
 */
package nortania;

class CloseWithoutSaveCallback extends TaskRunner {
    final TaskRunner next;
    final CompareSession session;

    CloseWithoutSaveCallback( final CompareSession session, final TaskRunner next ) {
        this.session = session;
        this.next = next;
    }

    @Override
    public void run() {
        session.close( false, true, next );
    }

    @Override
    public void cancel() {
        next.cancel();
    }
}
