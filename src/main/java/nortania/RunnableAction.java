/*
 * Completion task that simply runs the runnable it was given.
 */
package nortania;

class RunnableAction extends CompletionTask2 {
    final Runnable runnable;

    RunnableAction(PropertyModelAdapter adapter, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void execute() {
        runnable.run();
    }
}
