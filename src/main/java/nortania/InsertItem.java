/*
 * Menu entry that inserts a fixed snippet into a RegexHelpField's text at the caret and then
 * selects part of it, so a placeholder inside the snippet can be typed over directly.
 */
package nortania;

import org.eclipse.swt.widgets.Text;

class InsertItem extends MenuAction {

    private final String insertText;
    private final int cursorOffset;
    private final int selectionEnd;
    final RegexHelpField owner;

    protected InsertItem(RegexHelpField owner, String label, String insertText) {
        this(owner, label, insertText, insertText.length(), insertText.length());
    }

    protected InsertItem(RegexHelpField owner, String label, String insertText, int cursorOffset, int selectionEnd) {
        this.owner = owner;
        // Requires 0 ≤ cursorOffset ≤ selectionEnd ≤ snippet length; the short constructor passes
        // the length for both, which puts the caret after the snippet.
        AssertUtil.check(RangeCheck.isInRange(0, cursorOffset, insertText.length()));
        AssertUtil.check(RangeCheck.isInRange(cursorOffset, selectionEnd, insertText.length()));

        setTitle(label);
        setDescription("");
        this.insertText = insertText;
        this.cursorOffset = cursorOffset;
        this.selectionEnd = selectionEnd;
    }

    @Override
    protected void apply() {
        // Records the history before the text changes, so the stored state is the one from before
        // the insert.
        owner.list.record();

        // selection offsets are relative to where the text was inserted
        Text text = ((TextField) owner.editor).getEditableText();
        int x = text.getSelection().x;
        text.insert(insertText);
        // Example: caret at 10 and snippet "[abc]" with offsets 1 and 4 selects positions 11 to
        // 14, which is "abc".
        text.setSelection(x + cursorOffset, x + selectionEnd);
        DisplayUtil.ensureCaretVisible(text);
    }

}
