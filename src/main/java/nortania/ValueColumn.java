/*
 * Table column whose cell text is the property's current value, as returned by the property.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ValueColumn extends NamedColumn {
    ValueColumn(LowLevelPropertiesPage page, String title) {
        super(title);
    }

    public String getValue(@NotNull Property property) {
        return property.getValue();
    }

    @Override
    public String getText(@NotNull Object o) {
        return getValue((Property) o);
    }
}
