/*
 * Header table for the property view that formats a property as its key, a colon and its value.
 * For example, key a.b with value 5 reads a.b: 5.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class PropertyHeaderTable extends AbstractPropertyTable {
    PropertyHeaderTable(LowLevelPropertiesPage page, String title, TableView table) {
        super(title, table);
    }

    @Override
    @NotNull
    protected String formatKeyValue(@NotNull Property property) {
        StringBuilder result = new StringBuilder();
        result.append(property.getKey());
        result.append(": ");
        result.append(property.getValue());

        return result.toString();
    }
}
