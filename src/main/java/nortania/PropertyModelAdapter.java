/*
 * Gives the item viewer access to the page's shared property list and runs item actions as
 * property tasks under the page's dialog host.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

class PropertyModelAdapter implements ItemAccessor {
    final LowLevelPropertiesPage page;

    PropertyModelAdapter(LowLevelPropertiesPage page) {
        this.page = page;
    }

    @Override
    public ObservableList getProperties() {
        return page.allProperties;
    }

    /**
     * Properties have no children, so nothing is passed to the collector.
     */
    public void collectChildren(@Nullable Property property, Consumer collector) {}

    public void executeAction(Property property, Runnable action) {
        // The runnable is wrapped so it can run as the completion task of the property action
        // task.
        new PropertyActionTask(property, page.dialogHost).execute(new RunnableAction(this, action));
    }

    @Override
    public void executeAction(Object o, Runnable action) {
        executeAction((Property) o, action);
    }

    @Override
    public void collectChildren(@Nullable Object o, Consumer collector) {
        collectChildren((Property) o, collector);
    }
}
