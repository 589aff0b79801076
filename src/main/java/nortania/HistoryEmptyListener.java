/*
 * Keeps the welcome page's cancel button in step with the history store: on each add or removal it
 * relabels the button and resets whether closing saves the history.
 */
package nortania;

final class HistoryEmptyListener implements HistoryListener {

    final HistoryStore history;
    final AbstractAction emptyAction;
    final WelcomePage owner;

    HistoryEmptyListener(WelcomePage welcomePage, HistoryStore historyStore, AbstractAction abstractAction) {
        owner = welcomePage;
        history = historyStore;
        emptyAction = abstractAction;
    }

    @Override
    public void onAdded(HistoryEntry historyEntry) {
        updateButtonLabel();
    }

    @Override
    public void onRemoved(HistoryEntry historyEntry) {
        updateButtonLabel();
    }

    final void updateButtonLabel() {
        // Empty history gives the cancel label and appCloseEnabled true; any entry gives the close
        // text and false.
        boolean empty = history.getEntries().isEmpty();
        emptyAction.setLabel(empty ? WelcomeLabels.cancelLabel() : UiStrings.closeText());
        owner.appCloseEnabled = empty;
    }
}
