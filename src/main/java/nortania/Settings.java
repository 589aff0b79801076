/*
 * Holds a tags map, an aliases map and a name supplier. Both maps are wrapped read-only, so the
 * getters return views that reject changes. The wrappers are views, so later changes to the maps
 * passed in still show through. EMPTY has two empty maps and a supplier of an empty string.
 */
package nortania;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class Settings {
    public static final Settings EMPTY = new Settings(Collections.emptyMap(), Collections.emptyMap(), () -> {
        return "";
    });
    private final Map tags;
    private final Map aliases;
    @NotNull
    private final Supplier nameSupplier;

    Settings(Map tags, Map aliases, @NotNull Supplier nameSupplier) {
        super();
        this.tags = Collections.unmodifiableMap(tags);
        this.aliases = Collections.unmodifiableMap(aliases);
        this.nameSupplier = nameSupplier;
    }

    public Map getTags() {
        return this.tags;
    }

    public Map getAliases() {
        return this.aliases;
    }

    @NotNull
    public Supplier getNameSupplier() {
        Supplier nameSupplier = this.nameSupplier;
        return nameSupplier;
    }
}
