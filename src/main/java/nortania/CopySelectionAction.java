/*
 * Menu action holding a fixed text, copied to the clipboard through UiThread when run.
 */
package nortania;

class CopySelectionAction extends AbstractAction {
    final String text;

    CopySelectionAction(String title, String text) {
        super(title);
        this.text = text;
    }

    @Override
    public void run() {
        UiThread.copyToClipboard((String) Check.notNull(this.text));
    }
}
