/*
 * Callback for the page's info message. Any property change resets the filter to "only changed" so
 * the edited property stays listed, while the other hooks do nothing.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PageListener implements PageCallback {
    final LowLevelPropertiesPage page;

    PageListener(LowLevelPropertiesPage page) {
        this.page = page;
    }

    @Override
    public void onPropertyChanged(@NotNull String key, @Nullable Object newValue) {
        page.filterBar.setFilterText("only changed");
        page.filterBar.refresh();
    }

    @Override
    public String getDefaultText(@NotNull String key) {
        // Returns an empty string, so no default text is offered for any key.
        return "";
    }

    @Override
    public void onCreate(@NotNull String key, @Nullable Object value, @NotNull MenuBuilder menu,
        @NotNull Control parent) {}
}
