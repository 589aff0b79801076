package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The list of favorite paths.
 */
public final class FavoritesList {

    private static final PartConverter converter = new FavoriteConverter();
    private final SettingsList store;


    /** Returns whether the given character is a digit (0...9) */
    public static boolean isDigit(int c) {
        return RangeCheck.inRange('0', c, '9');
    }

    /** Returns whether the given character is a letter (a..z, A..Z) */
    public static boolean isLetter(int c) {
        return RangeCheck.inRange('A', c, 'Z') || RangeCheck.inRange('a', c, 'z');
    }

    /**
     * Converts a favorite to a shortcut tuple.
     * <p>
     * The 'label' is the name of the favorite with the first two characters removed IF the first
     * character is a digit or letter and the second character is a space. In the former case the
     * second value is the key code for a shortcut. In the latter case, the shortcut is {@code null}.
     *
     * @param favorite the favorite
     * @return the label, and a nullable shortcut
     */
    public static NullablePair<String, Integer> toMenuEntry(Favorite favorite) {

        var label = favorite.getName();
        if (label.length() > 2) {
            char shortcutChar = label.charAt(0);
            if ((isDigit(shortcutChar) || isLetter(shortcutChar)) && label.charAt(1) == ' ') {
                // Numeric or alphabetically shortcut
                return new NullablePair<>(
                    label.substring(2),
                    ChangeLocation.shortcut(SWT.SHIFT, Character.toUpperCase(shortcutChar))
                );
            }
        }
        return new NullablePair<>(label, null);
    }


    public FavoritesList(@NotNull SettingsList store) {
        this.store = store;
    }


    public @NotNull List<Favorite> getFavorites() {
        return store.getList(converter);
    }


    public void setFavorites(@NotNull List<Favorite> list) {
        store.setList(list, converter);
    }


    public boolean containsPath(Location path) {
        if (!(path instanceof LocalFile))
            return false;

        final String fullPath = path.getLabel();
        return store.find("path", fullPath) != null	// also one stored as ~ or with a variable
            || getFavorites().stream().anyMatch(favorite -> favorite.getPath().equals(((LocalFile)path).getPath()));
    }

    public void addDefaultFavorites() {
        if (!store.isEmpty())
            return;

        final List<Favorite> favorites = new ArrayList<>();
        favorites.add(new Favorite("Home", Paths.get(Config.homeDir)));

        Path downloads = Paths.get(Config.homeDir, "Downloads");
        if (Files.isDirectory(downloads))
            favorites.add(new Favorite("Downloads", downloads));

        setFavorites(favorites);
    }

}
