/*
 * Binds command ids to action objects in an ActionBindings, using the same ids the menu factory
 * helpers place in menus. registerDefaultActions covers the three new-task commands and quit.
 * registerAllActions adds the window commands of a MainWindow and, outside restricted mode, exit.
 * registerCoreActions binds the settings-style commands, gating ids on Platform2.isRestricted()
 * and Flags.enabled the way createMainMenu gates their menu entries.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.ExitAction;
import com.miratra.nortania.SettingsAction;
import com.miratra.nortania.NortaNiaApp;

public final class ActionRegistrar {

    /**
     * itemSource2 may be null; it is handed as-is to each of the three new-task actions.
     */
    public static void registerDefaultActions(ActionBindings actionBindings, NortaNiaApp nortaNiaApp, @Nullable ItemSource2 itemSource2, DialogOwner dialogOwner) {
        actionBindings.bind(CommandIds.NEW_FILE_COMPARE, new NewFileCompareAction(itemSource2, nortaNiaApp, dialogOwner));
        actionBindings.bind(CommandIds.NEW_MERGE, new NewMergeAction(itemSource2, nortaNiaApp, dialogOwner));
        actionBindings.bind(CommandIds.NEW_DIRECTORY_COMPARE, new NewDirectoryAction(itemSource2, nortaNiaApp, dialogOwner));
        actionBindings.bind(CommandIds.QUIT, new QuitAction(nortaNiaApp));
    }

    public static void registerAllActions(@NotNull ItemSource2 itemSource2, @NotNull ActionBindings actionBindings, @NotNull MainWindow mainWindow, @NotNull NortaNiaApp nortaNiaApplication, @NotNull DialogOwner dialogOwner) {
        registerDefaultActions(actionBindings, nortaNiaApplication, itemSource2, dialogOwner);
        actionBindings.bind(MainWindow.FILE_CLOSE, mainWindow.createCloseAction());
        // This binding is made only where MainWindow.FULL_SCREEN_SUPPORTED is set.
        if (MainWindow.FULL_SCREEN_SUPPORTED) {
            actionBindings.bind(MainWindow.FULL_SCREEN, mainWindow.createMaximizeAction());
        }
        actionBindings.bind(MainWindow.MAXIMIZE, mainWindow.createMinimizeAction());
        actionBindings.bind(MainWindow.MINIMIZE, mainWindow.createFullScreenAction());
        if (!Platform2.isRestricted()) {
            // Exit gets the application's history store and, like its menu entry, is skipped in
            // restricted mode.
            actionBindings.bind(CommandIds.EXIT, new ExitAction(nortaNiaApplication.getHistoryStore()));
        }
    }

    public static void registerCoreActions(@NotNull ActionBindings actionBindings, @NotNull NortaNiaApp nortaNiaApplication, @NotNull DialogOwner dialogOwner) {
        actionBindings.bind(CommandIds.FILE_STORE, new FileStoreAction(nortaNiaApplication.getCompareActions(), nortaNiaApplication.getFileOptions(), dialogOwner));
        actionBindings.bind(CommandIds.DIRECTORY_COMMAND, new DirectoryCommand(nortaNiaApplication.getDirectoryOptions(), nortaNiaApplication.getFileOptions(), nortaNiaApplication.getRecentFiles(), dialogOwner));
        // One FontPair, built from the proxy settings and password, is shared by the view and
        // toggle-view actions.
        ProxyPreferences proxyPreferences = nortaNiaApplication.getServices().getPreferences();
        FontPair fontPair = new FontPair(proxyPreferences.getProxySettings(), proxyPreferences.getProxyPassword());
        actionBindings.bind(CommandIds.VIEW, new ViewAction(nortaNiaApplication.getCompareSession(), fontPair, dialogOwner));
        actionBindings.bind(CommandIds.TOGGLE_VIEW, new ToggleViewAction(nortaNiaApplication.getCompareSession(), fontPair, dialogOwner, true));
        if (!Platform2.isRestricted()) {
            actionBindings.bind(CommandIds.SETTINGS, new SettingsAction(dialogOwner));
            actionBindings.bind(CommandIds.FILE_MANAGER, new FileManagerAction(nortaNiaApplication.getFileManagerSettings(), dialogOwner));
            actionBindings.bind(CommandIds.TEXT_SETTINGS, new TextSettingsAction(nortaNiaApplication.getTextSettings(), dialogOwner));
        }
        if (Flags.enabled) {
            // Bound only when Flags.enabled is set, matching its debug menu entry; it takes the
            // preferences' stacktraces value.
            actionBindings.bind(CommandIds.DATE_FORMAT, new DateFormatAction(proxyPreferences.getStacktraces()));
        }
    }
}
