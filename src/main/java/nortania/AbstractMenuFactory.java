/*
 * Base for menu factories: subclasses fill the shared ActionMap with ActionGroups made by the
 * protected helpers, and populateShell or populateMenu hand a MenuModel to the single MenuBuilder,
 * which creates the SWT menus. Each helper takes an ActionRunner and an ActionTarget and adds
 * command ids to a group. Entries that Platform2.isRestricted() rules out (exit, settings, file
 * manager, text settings, optional command) are left out in restricted mode. Debug entries appear
 * only while Flags.enabled is set. createLabelResolver reads labels back from the same builder and
 * model.
 */
package nortania;

import java.util.Map;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMenuFactory {
    /**
     * Model that the helpers' groups describe; callers get it read-only through getMenuModel as an
     * ActionSource.
     */
    protected final ActionMap menuModel = new ActionMap();
    protected final MenuBuilder menuBuilder = new MenuBuilder();

    protected AbstractMenuFactory() {
    }

    @NotNull
    public final ActionSource getMenuModel() {
        return menuModel;
    }

    public final void populateShell(@NotNull MenuModel model, @Nullable HistoryEntry entry, @NotNull Shell shell) {
        // Handlers from the history entry are gathered into a fresh registry first, so a null
        // entry still builds the menus, just with a registry the entry added nothing to.
        HandlerRegistry registry = new HandlerRegistry();
        if (entry != null) {
            entry.accept(registry);
        }
        menuBuilder.populate(model, registry, shell);
    }

    public final void populateMenu(@NotNull Menu menu, MenuModel commandEntry) {
        // Unlike populateShell, no handler registry is passed.
        menuBuilder.populate(commandEntry, null, menu);
    }

    protected final void addCommonItems(@NotNull ActionGroup group, final ActionRunner actionRunner, final ActionTarget actionTarget) {
        // The same four ids are bound to actions by ActionRegistrar.registerDefaultActions.
        group.addAction(CommandIds.NEW_FILE_COMPARE, actionTarget, actionRunner);
        group.addAction(CommandIds.NEW_MERGE, actionTarget, actionRunner);
        group.addAction(CommandIds.NEW_DIRECTORY_COMPARE, actionTarget, actionRunner);
        group.addAction(CommandIds.QUIT, actionTarget, actionRunner);
    }

    protected final void addSharedItems(@NotNull ActionGroup group, final ActionRunner actionRunner, final ActionTarget actionTarget) {
        // Close is added before exit, so it comes first in the group.
        MainWindow.bindCloseAction(group, actionRunner, actionTarget);
        if (!Platform2.isRestricted()) {
            group.addAction(CommandIds.EXIT, actionTarget, actionRunner);
        }
    }

    protected final void addOptionalItems(@NotNull ActionGroup group, final ActionRunner actionRunner, final ActionTarget actionTarget) {
        if (!Platform2.isRestricted()) {
            group.addAction(CommandIds.OPTIONAL_COMMAND, actionTarget, actionRunner);
        }
    }

    @NotNull
    protected final ActionGroup createWindowsMenu(final ActionRunner actionRunner, final ActionTarget actionTarget) {
        ActionGroup group = new ActionGroup(MenuNames.windowsMenu());
        MainWindow.bindWindowActions(group, actionRunner, actionTarget);
        group.addLabel("windows");
        return group;
    }

    @NotNull
    protected final ActionGroup createMainMenu(final ActionRunner actionRunner, final ActionTarget actionTarget) {
        ActionGroup group = new ActionGroup(MenuNames.mainMenu());
        if (!Platform2.isRestricted()) {
            group.addAction(CommandIds.SETTINGS, actionTarget, actionRunner);
        }
        // Find is added in every mode; settings above, and file manager and text settings below,
        // depend on restricted mode.
        group.addAction(FindCommands.FIND_ACTION_KEY, actionTarget, actionRunner);
        group.addSeparator();
        group.addAction(CommandIds.FILE_STORE, actionTarget, actionRunner);
        group.addSeparator();
        group.addAction(CommandIds.VIEW, actionTarget, actionRunner);
        group.addAction(CommandIds.TOGGLE_VIEW, actionTarget, actionRunner);
        group.addSeparator();
        group.addAction(CommandIds.DIRECTORY_COMMAND, actionTarget, actionRunner);
        if (!Platform2.isRestricted()) {
            group.addAction(CommandIds.FILE_MANAGER, actionTarget, actionRunner);
            group.addAction(CommandIds.TEXT_SETTINGS, actionTarget, actionRunner);
        }
        if (Flags.enabled) {
            group.addSeparator();
            group.addAction(CommandIds.DEBUG_COMMAND, actionTarget, actionRunner);
            group.addAction(CommandIds.DATE_FORMAT, actionTarget, actionRunner);
        }
        return group;
    }

    @NotNull
    protected final MenuItemNamer createLabelResolver() {
        // Labels are collected once, at this call; menu changes made later are not seen by the
        // returned resolver.
        final Map<String, String> columnLabels = BreadcrumbMenu.collectEntries(menuBuilder, menuModel, null);
        return key -> columnLabels.get(key);
    }
}
