/*
 * Menu command that opens the preferences dialog for an application and dialog owner; create gives
 * it its caption.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class OpenPreferencesCommand extends AbstractAction {
    private final com.miratra.nortania.NortaNiaApp application;
    private final DialogOwner context;

    public static AbstractAction create(com.miratra.nortania.NortaNiaApp app, DialogOwner context) {
        AbstractAction action = new OpenPreferencesCommand(app, context);
        action.setText(PreferencesLabels.getDefaultPageTitle());
        return action;
    }

    public OpenPreferencesCommand(@NotNull com.miratra.nortania.NortaNiaApp app, @NotNull DialogOwner context) {
        super();
        this.application = app;
        this.context = context;
    }

    @Override
    protected void execute() {
        // A null favorites path opens the dialog without preselecting the Favorites page; if a
        // dialog is already open, its owner is activated instead.
        PreferencesDialog.open(null, this.application, this.context);
    }
}
