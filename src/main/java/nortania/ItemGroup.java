/*
 * Groups LineChange items and keeps the smallest start and largest end position across them, each
 * as a line plus an offset within that line. Items are added through addItem before link pairs the
 * group with a counterpart; link makes the two point at each other and records whether the partner
 * spans a single point. The static helpers renumber item lines in place, drop items cut off by a
 * slice and then recompute the bounds of each affected group. verifyLayout checks, under
 * assertions, that items stay inside their group's bounds.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SequencedSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemGroup {
    /**
     * LineChange items in insertion order; the bounds below are derived from them.
     */
    private final List items = new ArrayList();
    @Nullable
    private ItemGroup parent;
    private boolean pointOnly;
    /**
     * Start of the earliest item. The MAX_VALUE sentinels mark an empty group, so the first item
     * replaces them.
     */
    private int minStart = Integer.MAX_VALUE;
    private int minStartOffset = Integer.MAX_VALUE;
    /**
     * End of the latest item. The MIN_VALUE sentinels are replaced by the first item.
     */
    private int maxEnd = Integer.MIN_VALUE;
    private int maxEndOffset = Integer.MIN_VALUE;

    public int getMinStart() {
        return this.minStart;
    }

    public int getMinStartOffset() {
        return this.minStartOffset;
    }

    public int getMaxEnd() {
        return this.maxEnd;
    }

    public int getMaxEndOffset() {
        return this.maxEndOffset;
    }

    /**
     * True when the earliest start and latest end coincide. An empty group is never a point, since
     * its sentinels differ.
     */
    public boolean isPoint() {
        return this.minStart == this.maxEnd && this.minStartOffset == this.maxEndOffset;
    }

    public LineChange addItem(int startOffset, int endOffset, int line, boolean flag) {
        // Items may only be added before link sets a partner.
        Check.assertTrue(this.parent == null);
        LineChange item = new LineChange(this, startOffset, endOffset, line, flag);
        this.items.add(item);
        if (line < this.minStart) {
            this.minStart = line;
            this.minStartOffset = startOffset;
        } else if (line == this.minStart) {
            this.minStartOffset = Math.min(startOffset, this.minStartOffset);
        }

        if (line > this.maxEnd) {
            this.maxEnd = line;
            this.maxEndOffset = endOffset;
        } else if (line == this.maxEnd) {
            this.maxEndOffset = Math.max(endOffset, this.maxEndOffset);
        }

        return item;
    }

    @NotNull
    public ItemGroup getParent() {
        ItemGroup result = (ItemGroup)Check.assertNotNull(this.parent);
        if (result == null) {
            nullFailure(1);
        }

        return result;
    }

    public boolean isPointOnly() {
        return this.pointOnly;
    }

    /**
     * Pairs the two groups both ways. Each pointOnly flag captures whether the partner was a point
     * at link time; recalculating bounds later does not update it.
     */
    public void link(ItemGroup other) {
        this.parent = other;
        this.pointOnly = other.isPoint();
        other.parent = this;
        other.pointOnly = this.isPoint();
    }

    /**
     * Throws NoSuchElementException on an empty group.
     */
    public LineChange getFirstItem() {
        return (LineChange)this.items.getFirst();
    }

    public LineChange getLastItem() {
        return (LineChange)this.items.getLast();
    }

    /**
     * Rebuilds the bounds from scratch with the same rules as addItem; an empty item list leaves
     * the sentinels in place.
     */
    private void recalculateBounds() {
        this.minStart = Integer.MAX_VALUE;
        this.minStartOffset = Integer.MAX_VALUE;
        this.maxEnd = Integer.MIN_VALUE;
        this.maxEndOffset = Integer.MIN_VALUE;
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            LineChange item = (LineChange)iterator.next();
            int line = item.getLine();
            int startOffset = item.getStartOffset();
            int endOffset = item.getEndOffset();
            if (line < this.minStart) {
                this.minStart = line;
                this.minStartOffset = startOffset;
            } else if (line == this.minStart) {
                this.minStartOffset = Math.min(startOffset, this.minStartOffset);
            }

            if (line > this.maxEnd) {
                this.maxEnd = line;
                this.maxEndOffset = endOffset;
            } else if (line == this.maxEnd) {
                this.maxEndOffset = Math.max(endOffset, this.maxEndOffset);
            }
        }

    }

    // Copies the range, shifts its lines to start at zero and drops items outside the range from groups at the edges.
    @NotNull
    public static List[] sliceGroups(List[] groups, int from, int to) {
        List[] slice = (List[]) Arrays.copyOfRange(groups, from, to);
        List[] shifted = slice;
        int count = slice.length;

        int index;
        for(index = 0; index < count; ++index) {
            Iterator iterator = shifted[index].iterator();

            while(iterator.hasNext()) {
                LineChange item = (LineChange)iterator.next();
                item.setLine(item.getLine() - from);
            }
        }

        // Collects every item present anywhere in the slice; group members outside this set are
        // removed below.
        Set kept = new HashSet();
        List[] collected = slice;
        count = slice.length;

        for(index = 0; index < count; ++index) {
            List list = collected[index];
            kept.addAll(list);
        }

        Set<ItemGroup> changed = new HashSet<>();
        // When the slice does not start at index 0, groups reaching into the first entry may also
        // own items before it, so those items are dropped from their groups.
        if (from > 0) {
            Iterator firstIterator = slice[0].iterator();

            while(firstIterator.hasNext()) {
                LineChange item = (LineChange)firstIterator.next();
                ItemGroup group = item.getGroup();
                group.items.removeIf((candidate) -> {
                    return !kept.contains(candidate);
                });
                changed.add(group);
            }
        }

        // Applies the same trimming to groups reaching into the last entry, and does so only when
        // to is less than slice.length - 1.
        if (to < slice.length - 1) {
            Iterator lastIterator = slice[slice.length - 1].iterator();

            while(lastIterator.hasNext()) {
                LineChange item = (LineChange)lastIterator.next();
                ItemGroup group = item.getGroup();
                group.items.removeIf((candidate) -> {
                    return !kept.contains(candidate);
                });
                changed.add(group);
            }
        }

        // The set holds each trimmed group once, so the bounds of each group are recomputed once.
        changed.forEach(ItemGroup::recalculateBounds);
        if (slice == null) {
            nullFailure(0);
        }

        return slice;
    }

    /**
     * Subtracts delta from each item's line, so a positive delta moves items to lower line
     * numbers. The insertion-ordered set recomputes each touched group's bounds once.
     */
    public static void shiftItems(List items, int delta) {
        SequencedSet<ItemGroup> groups = new LinkedHashSet<>();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            LineChange item = (LineChange)iterator.next();
            item.setLine(item.getLine() - delta);
            groups.add(item.getGroup());
        }

        groups.forEach(ItemGroup::recalculateBounds);
    }

    /**
     * Runs only when Flags reports assertions enabled. Each item must belong to its group and lie
     * at or after minStart/minStartOffset and at or before maxEnd/maxEndOffset.
     */
    public static void verifyLayout(List items) {
        if (Flags.isAssertionsEnabled()) {
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                LineChange item = (LineChange)iterator.next();
                ItemGroup group = item.getGroup();
                Check.assertTrue(group.items.contains(item));
                Check.assertTrue(item.getLine() > group.minStart || item.getLine() == group.minStart && item.getStartOffset() >= group.minStartOffset);
                Check.assertTrue(item.getLine() < group.maxEnd || item.getLine() == group.maxEnd && item.getEndOffset() <= group.maxEndOffset);
            }

        }
    }

    private static void nullFailure(int index) {
        String message = String.format("@NotNull method must not return null");
        throw new IllegalStateException(message);
    }
}
