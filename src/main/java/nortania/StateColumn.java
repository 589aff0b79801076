/*
 * Hidden-by-default "State" column for FileDiffNode rows. getText turns the change kind into text,
 * with extra wording for modified files. compare sorts by change kind, then by sameness of
 * content, then, when showDetails is set, by newer and older. setShowDetails switches both the
 * text and the sort order.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class StateColumn extends NodeColumn<FileDiffNode> {
    private boolean showDetails;

    @Override
    public String getText(@NotNull FileDiffNode node) {
        ChangeKind2 changeKind = node.getChangeKind();
        if (changeKind != ChangeKind2.MODIFIED) {
            // Kinds other than MODIFIED show their display name, and a null kind shows null.
            return changeKind != null ? changeKind.getDisplayName() : null;
        } else {
            StringBuilder stateBuilder = new StringBuilder();
            // MODIFIED with the same content means only the line endings differ.
            if (node.isSameContent()) {
                stateBuilder.append("Different Line-Endings");
            }
            // Without details, a same-content node shows "Different Line-Endings" and any other
            // shows the MODIFIED display name.
            if (!this.showDetails) {
                if (stateBuilder.length() != 0) {
                    return stateBuilder.toString();
                }
                return ChangeKind2.MODIFIED.getDisplayName();
            } else {
                // The comma goes in only when a label is already there.
                if (stateBuilder.length() > 0) {
                    stateBuilder.append(", ");
                }
                Long leftSize = node.getLeftSize();
                Long rightSize = node.getRightSize();
                // This applies only when both sizes are known. The larger size picks the label and
                // equal sizes append nothing; left 10 and right 7, for example, give "Left
                // Younger".
                if (leftSize != null && rightSize != null) {
                    boolean isLeftYounger = leftSize.longValue() > rightSize.longValue();
                    boolean isRightYounger = leftSize.longValue() < rightSize.longValue();
                    if (isLeftYounger) {
                        stateBuilder.append("Left Younger");
                    } else if (isRightYounger) {
                        stateBuilder.append("Right Younger");
                    }
                }
                return stateBuilder.toString();
            }
        }
    }

    @Override
    public int compare(@NotNull FileDiffNode a, @NotNull FileDiffNode b, boolean reversed) {
        return NaturalOrder.applyDirection(compareState(a, b, this.showDetails), reversed);
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }

    public StateColumn() {
        super("State");
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    private static int compareState(FileDiffNode a, FileDiffNode b, boolean showDetails) {
        ChangeKind2 leftChange = a.getChangeKind();
        ChangeKind2 rightChange = b.getChangeKind();
        // Different kinds sort by the enum's declaration order.
        if (leftChange != rightChange) {
            return leftChange.compareTo(rightChange);
        } else if (!a.isSameContent() && b.isSameContent()) {
            return -1;
        } else if (a.isSameContent() && !b.isSameContent()) {
            return 1;
        } else if (showDetails) {
            if (FileDiffNode.isNewer(a) && !FileDiffNode.isNewer(b)) {
                return -1;
            } else if (!FileDiffNode.isNewer(a) && FileDiffNode.isNewer(b)) {
                return 1;
            } else if (FileDiffNode.isOlder(a) && !FileDiffNode.isOlder(b)) {
                return -1;
            } else if (!FileDiffNode.isOlder(a) && FileDiffNode.isOlder(b)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
