/*
 * Maps a Favorite to and from an OptionsBackend section under the keys "name" and "path"; the
 * PartConverter methods fromPart and toPart delegate to readFavorite and writeFavorite.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FavoriteConverter implements PartConverter {

    @Override
    public @Nullable Object fromPart(@NotNull OptionsBackend settings) {
        return readFavorite(settings);
    }


    @Override
    public void toPart(@NotNull Object map, @NotNull OptionsBackend settings) {
        // The cast throws ClassCastException for anything but a Favorite.
        writeFavorite((Favorite) map, settings);
    }


    public @Nullable Favorite readFavorite(@NotNull OptionsBackend settings) {
        var name = settings.getString("name", null);
        Path path = PathSettings.getPath("path", settings);

        // If either key is missing the result is null, not a partly filled Favorite.
        if (name != null && path != null)
            return new Favorite(name, path);
        else
            return null;
    }

    public void writeFavorite(@NotNull Favorite registration, @NotNull OptionsBackend settings) {
        settings.setString("name", registration.name);
        PathSettings.setPath("path", registration.path, settings);
    }

}
