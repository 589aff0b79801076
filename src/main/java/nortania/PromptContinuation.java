/*
 * Task that calls prompt.onSave when run; SaveBeforeCloseBase passes it to session.close after
 * Save is chosen.
 */
package nortania;

class PromptContinuation extends TaskRunner {
    final SaveBeforeCloseBase prompt;

    PromptContinuation( final SaveBeforeCloseBase prompt ) {
        this.prompt = prompt;
    }

    @Override
    public void run() {
        prompt.onSave();
    }
}
