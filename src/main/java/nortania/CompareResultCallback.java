/*
 * Adapts two Runnables to a completion task: runSuccess runs onSuccess and runFailure runs
 * onFailure; quickCompareThen hands one to a CompareTask.
 */
package nortania;

class CompareResultCallback extends CompletionTask2 {
    final Runnable onSuccess;
    final Runnable onFailure;

    CompareResultCallback( final Runnable onSuccess, final Runnable onFailure ) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    protected void runSuccess() {
        onSuccess.run();
    }

    @Override
    protected void runFailure() {
        onFailure.run();
    }
}
