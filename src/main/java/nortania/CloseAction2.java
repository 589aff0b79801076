/*
 * Callback that, when run, only calls proceed on its OpenFileAction owner.
 */
package nortania;

class CloseAction2 extends Callback2 {
    final OpenFileAction owner;

    CloseAction2(OpenFileAction owner) {
        this.owner = owner;
    }

    @Override // nortania.Callback2
    public void run() {
        this.owner.proceed();
    }
}
