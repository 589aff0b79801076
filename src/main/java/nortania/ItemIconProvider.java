/*
 * Name column for FileDiffNode rows. The constructor supplies a label function, and getStatusIcon
 * picks the status icon from the node's change kind. setShowParent switches modified rows to icon
 * variants that also show whether the node is newer or older.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ItemIconProvider extends IconLabelColumn<FileDiffNode> {
    private boolean showParent;

    @Override
    public SizedPainter getStatusIcon(@NotNull FileDiffNode node) {
        ChangeKind2 changeKind = node.getChangeKind();
        if (changeKind == ChangeKind2.UNCHANGED) {
            return DiffAttributes.UNCHANGED;
        }
        if (changeKind == ChangeKind2.ONLY_LEFT) {
            return DiffAttributes.ONLY_LEFT;
        }
        if (changeKind == ChangeKind2.ONLY_RIGHT) {
            return DiffAttributes.ONLY_RIGHT;
        }
        // Any change kind other than the three above ends up here; with showParent false, age is
        // ignored and only the sameness of content matters.
        if (!this.showParent) {
            return node.isSameContent() ? DiffAttributes.LINE_ENDINGS : DiffAttributes.MODIFIED;
        } else if (node.isSameContent()) {
            // isNewer is checked before isOlder, so it wins when both hold.
            return FileDiffNode.isNewer(node)
                    ? DiffAttributes.LINE_ENDINGS_NEWER
                    : (FileDiffNode.isOlder(node)
                    ? DiffAttributes.LINE_ENDINGS_OLDER
                    : DiffAttributes.LINE_ENDINGS);
        } else {
            return FileDiffNode.isNewer(node)
                    ? DiffAttributes.MODIFIED_NEWER
                    : (FileDiffNode.isOlder(node)
                    ? DiffAttributes.MODIFIED_OLDER
                    : DiffAttributes.MODIFIED);
        }
    }

    public ItemIconProvider() {
        // When a comment is present it is appended after a slash, so name "a.txt" with comment "x"
        // gives "a.txt/x".
        super(treeItem -> {
            String original = treeItem.getName();
            String param = treeItem.getComment();
            if (param == null) {
                return original;
            } else {
                return original + "/" + param;
            }
        });
    }

    public void setShowParent(boolean showParent) {
        this.showParent = showParent;
    }
}
