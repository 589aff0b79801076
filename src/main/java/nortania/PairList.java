/*
 * Stores FilePair entries in the "pairs" list of an OptionsBackend, each item holding "from" and
 * "to" strings. Reads go through readPair, writes through writePair, and both changes run inside
 * store.update.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PairList {

    private final SettingsList store;


    public PairList(OptionsBackend settings) {
        this.store = settings.getList("pairs");
    }


    public List<FilePair> getPairs() {
        return store.getList(gd -> readPair(gd));
    }


    public void addPair(FilePair pair) {
        store.update(() -> {
            // Remove equal pairs first to avoid duplicates
            removePair(pair);
            writePair(pair, store.addItem());
            return null;
        });
    }

    public void removePair(FilePair pair) {
        store.update(() -> {
            for (var item: store.getItems()) {
                var current = readPair(item);
                // An item missing "from" or "to" reads as null, so it never matches and is left in
                // place.
                if (current != null && current.equals(pair))
                    store.remove(item);
            }
            return null;
        });
    }


    private static @Nullable FilePair readPair(OptionsBackend gd) {
        String from = gd.getString("from", null);
        String to = gd.getString("to", null);
        if (from != null && to != null)
            return new FilePair(from, to);
        else
            return null;
    }

    private static void writePair(FilePair pair, OptionsBackend gd) {
        gd.setString("from", pair.from);
        gd.setString("to", pair.to);
    }

}
