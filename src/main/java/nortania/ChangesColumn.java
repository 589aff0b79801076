/*
 * Table column for FileDiffNode rows that shows and sorts by change counts. getText builds its
 * text in one reused StringBuilder through appendCount, and compare orders rows by the total
 * count. The column is hidden by default.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ChangesColumn extends NodeColumn<FileDiffNode> {
    private final StringBuilder summaryBuilder = new StringBuilder();

    // Builds a summary like "+3 -1 ~2" from the node's change counts.
    @Override
    public String getText(@NotNull FileDiffNode node) {
        ChangeStats stats = node.getStats();
        // With no stats the cell text is null, while compare counts such a node as zero.
        if (stats == null) {
            return null;
        }
        appendCount(stats.getAdded(), '+');
        appendCount(stats.getRemoved(), '-');
        appendCount(stats.getChanged(), '~');
        // When every count is zero or negative, nothing was appended and "~0" is shown; the
        // builder is already empty, so it needs no reset.
        if (this.summaryBuilder.length() == 0) {
            return "~0";
        }
        String result = this.summaryBuilder.toString();
        // The builder is a field shared by every call, so it must be cleared here, or the next
        // row's text would be appended to this one. For example, added 3, removed 0 and changed 2
        // give "+3 ~2".
        this.summaryBuilder.setLength(0);
        return result;
    }

    @Override
    public int compare(@NotNull FileDiffNode a, @NotNull FileDiffNode b, boolean reversed) {
        ChangeStats statsA = a.getStats();
        ChangeStats statsB = b.getStats();
        // Sorts by the sum of the three counts, so "+3 -1 ~2" ranks as 6 and a node without stats
        // ranks as 0.
        int countA = statsA != null ? statsA.getAdded() + statsA.getChanged() + statsA.getRemoved() : 0;
        int countB = statsB != null ? statsB.getAdded() + statsB.getChanged() + statsB.getRemoved() : 0;
        return NaturalOrder.applyDirection(NaturalOrder.compareInts(countA, countB), reversed);
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    public ChangesColumn() {
        super("Changes");
    }

    private void appendCount(int count, char marker) {
        // Counts of zero or below add nothing, and a space goes only between entries, never before
        // the first.
        if (count <= 0) {
            return;
        }
        if (this.summaryBuilder.length() > 0) {
            this.summaryBuilder.append(" ");
        }
        this.summaryBuilder.append(marker);
        this.summaryBuilder.append(count);
    }
}
