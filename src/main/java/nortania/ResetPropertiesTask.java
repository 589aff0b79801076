/*
 * Resets each property in the given set to its default value, then refreshes the shared property
 * list so the table shows the new values.
 */
package nortania;

import java.util.Set;

class ResetPropertiesTask extends CompletionTask2 {
    final Set properties;
    final ResetPropertiesAction action;

    ResetPropertiesTask(ResetPropertiesAction action, Set properties) {
        this.action = action;
        this.properties = properties;
    }

    @Override
    protected void execute() {
        // Each supported type is set to its own default. An unknown type throws
        // IllegalOptionException mid-loop, leaving the properties handled before it already reset
        // and the list not refreshed.
        for (Property property : (Set<Property>) properties) {
            if (property instanceof BooleanProperty) {
                BooleanProperty booleanProperty = (BooleanProperty) property;
                booleanProperty.setValue(booleanProperty.getDefaultValue());
            }
            else if (property instanceof IntegerProperty) {
                IntegerProperty integerProperty = (IntegerProperty) property;
                integerProperty.setValue(integerProperty.getDefaultValue());
            }
            else if (property instanceof StringProperty) {
                StringProperty stringProperty = (StringProperty) property;
                stringProperty.setValue(stringProperty.getDefaultValue());
            }
            else {
                throw new IllegalOptionException();
            }
        }

        ((ItemAccessor) action.page.tableViewer.getAccessor()).getProperties().refresh();
    }
}
