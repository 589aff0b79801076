/*
 * Table column that shows each property's key followed by suffixes marking its status.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class KeyColumn extends NamedColumn {
    KeyColumn(LowLevelPropertiesPage page, String title) {
        super(title);
    }

    protected void appendKeyDetails(@NotNull Property property, @NotNull CellRenderer renderer) {
        super.appendKeyDetails(property, renderer);

        // Deprecated wins over experimental, while the restart marker is added on its own. A
        // deprecated property that needs a restart therefore shows as key (deprecated!) *, and
        // that trailing star is the one the page's info text mentions.
        if (property.isDeprecated()) {
            renderer.appendSuffix(" (deprecated!)");
        }
        else if (property.isExperimental()) {
            renderer.appendSuffix(" (experimental!)");
        }
        if (property.isRestartRequired()) {
            renderer.appendSuffix(" *");
        }
    }

    @Nullable
    public String getKey(@NotNull Property property) {
        return property.getKey();
    }

    @Override
    protected void appendKeyDetails(@NotNull Object o, @NotNull CellRenderer renderer) {
        appendKeyDetails((Property) o, renderer);
    }

    @Override
    @Nullable
    public String getText(@NotNull Object o) {
        return getKey((Property) o);
    }
}
