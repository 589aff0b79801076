/*
 * Pairs a list of items with the non-null Session it belongs to. getBlocks returns the list, which
 * may be null. Both values are fixed at construction.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Selection {
    private final List items;
    @NotNull
    private final Session session;

    public Selection(@Nullable List items, @NotNull Session session) {
        this.items = items;
        this.session = session;
    }

    @Nullable
    public List getBlocks() {
        return this.items;
    }

    @NotNull
    public Session getSession() {
        return this.session;
    }
}
