/*
 * Decides whether the focused table row may be edited. The base filter must allow it, and the
 * focused item must be a property that is not read-only.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class EditablePropertyFilter extends ItemFilter {
    EditablePropertyFilter(LowLevelPropertiesPage page, ListItem item, ItemSource itemSource) {
        super(item, itemSource);
    }

    @Override
    protected boolean isEditable(@NotNull ListItem item) {
        if (!super.isEditable(item)) {
            return false;
        }
        Property property = (Property) item.getFocusedItem();
        return property != null && !property.isReadOnly();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object o) {
        return isEditable((ListItem) o);
    }
}
