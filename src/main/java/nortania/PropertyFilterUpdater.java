/*
 * Filter job for the properties table. Each time a filter is applied, it swaps the table's items
 * for the page's list for that text and redraws the table.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PropertyFilterUpdater extends FilterUpdateJob {
    final LowLevelPropertiesPage page;

    PropertyFilterUpdater(LowLevelPropertiesPage page, ControlFactory2 botFilterBar, TableView propertyTable, FilterCallback filterCallback) {
        this.page = page;
        super(botFilterBar, propertyTable, filterCallback);
    }

    @Override
    protected void applyFilter(@Nullable String filterText, boolean mouseSelection, boolean filterButtonTriggered,
            @NotNull TableView table) {
        // The mouse and button triggers are ignored, so only the filter text decides the items.
        table.setItems(page.getProperties(filterText), false, true);
        table.refresh();
    }
}
