/*
 * Bundles a listing's items with an optional content entry and an optional size; either of the
 * last two may be null.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Listing {
    /**
     * Stored as passed in, so later changes to the caller's list show through.
     */
    private final List items;

    private final ArchiveEntry2 content;

    private final Extent size;

    public Listing(List items, @Nullable ArchiveEntry2 content, @Nullable Extent size) {
        this.items = items;
        this.content = content;
        this.size = size;
    }

    public List getItems() {
        return items;
    }

    @Nullable
    public ArchiveEntry2 getContent() {
        return content;
    }

    @Nullable
    public Extent getSize() {
        return size;
    }
}
