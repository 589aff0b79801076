/*
 * Builds and runs the tree-shaped preferences dialog, at most one at a time, tracked by the static
 * currentContext. open creates the dialog, with each settings page wired to its part of the
 * application's settings. createContent arranges the pages into the tree. performOk applies the
 * pages in a fixed order and records whether properties must be reloaded or the application
 * restarted. PreferencesCloseHandler reads those results when the dialog closes.
 */
package nortania;

import java.nio.file.Path;
import java.util.Iterator;

import com.miratra.nortania.SessionContext;
import com.miratra.nortania.NortaNiaApp;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferencesDialog extends TreePage {
    /**
     * Static, so a page chosen through setSelectedPage on it applies to each dialog built from it
     * afterwards.
     */
    private static final SettingsStore2 historyStorage = new SettingsStore2();
    /**
     * Non-null while a dialog is open; PreferencesCloseHandler sets it back to null.
     */
    static DialogOwner currentContext;
    /**
     * Set by the user interface page when confirmation dialogs are to be restored, and read on
     * close.
     */
    final ChangeFlag changeTracker;
    private final Path favoritesPath;
    private final Properties2 properties;
    private final Preferences settings2;
    private final AppSettings preferences;
    private final PageGroup directoryCompareDefaults;
    private final UserInterfacePreferences userInterfacePage;
    private final TextEditorsPage textEditorsPage;
    private final ComparisonSettingsPage crashPage;
    private final UiSettingsPage filesPage;
    private final CommandsSettingsPage diffPage;
    private final ColorSettingsPage2 mergePage;
    private final FavoritesSettingsPage sessionPage;
    private final EditorsSettingsPage backupPage;
    private final ToolsSettingsPage networkPage;
    private final ProxyPage proxyPage;
    private final UpdateCheckPage advancedPage;
    private final CrashReportingPage crashReportingPage;
    private final LowLevelPropertiesPage updatePage;
    /**
     * Both flags are written by applySettings and read by PreferencesCloseHandler.onClose.
     */
    boolean restartRequired;
    boolean refreshRequired;

    public static void open(@Nullable Path favoritesPath, @NotNull NortaNiaApp app, @NotNull DialogOwner owner) {
        UiThread.assertUiThread();
        if (currentContext != null) {
            // a preferences dialog is already open
            DialogRegistry.activateOwner(currentContext);
        } else {
            currentContext = owner;
            SessionContext session = app.getSessionContext();
            // The page choice goes into the shared store before the dialog is built from it.
            if (favoritesPath != null) {
                historyStorage.setSelectedPage("Favorites");
            }

            PreferencesDialog dialog = new PreferencesDialog(historyStorage, favoritesPath, app.getProperties(), session, app.getComparisonSettings(), app.getLicensing().getLicenseInfo(), app.getAppContext(), BrowseMode.of(owner));
            // The close handler gets the dialog itself so it can read its flags and change
            // tracker.
            dialog.show(new PreferencesCloseHandler(session, dialog, app));
        }
    }

    private PreferencesDialog(@NotNull SettingsStore2 pageStore, @Nullable Path favoritesPath, Properties2 properties, @NotNull SessionContext session, @NotNull ComparisonSettings comparisonSettings, @NotNull LicenseInfo license, @NotNull AppContext appContext, @NotNull BrowseMode owner) {
        super(67696, "fcPreferences", pageStore, owner);
        this.changeTracker = new ChangeFlag();
        this.favoritesPath = favoritesPath;
        this.properties = properties;
        this.settings2 = session.getBridge();
        this.preferences = session.createSessionView().getAppSettings();
        this.setTitle(PreferencesLabels.getPreferencesTitle());
        // Scaled by the display's factor, e.g. 1000 pixels at a factor of 2; the proxy and
        // low-level property pages share it.
        int widthHint = 500 * DisplayUtil.getScaleFactor(this.getDisplay());
        // Wraps the directory compare defaults as a group whose pages are added one by one in
        // createContent.
        this.directoryCompareDefaults = new PageGroup(this.settings2.getDirectoryCompare().getDefaults(), "Directory Compare Defaults");
        this.userInterfacePage = new UserInterfacePreferences(this.settings2, owner);
        this.textEditorsPage = new TextEditorsPage(this.settings2.getGlobalText(), "Text Editors", false, session.getFrameSettings().getEditorSettings(), owner);
        this.crashPage = new ComparisonSettingsPage(comparisonSettings.getViewOptions(), comparisonSettings.getFilterOptions(), comparisonSettings.getToolOptions(), owner);
        this.filesPage = new UiSettingsPage(this.preferences.getUiSettings());
        this.diffPage = new CommandsSettingsPage(this.preferences.getCommands());
        this.mergePage = new ColorSettingsPage2(this.preferences.getUiSettings().getColors(), owner);
        this.sessionPage = new FavoritesSettingsPage(this.preferences.getFavorites(), owner);
        this.backupPage = new EditorsSettingsPage(this.preferences.getTools().getEditors(), owner);
        this.networkPage = new ToolsSettingsPage(this.preferences.getTools(), appContext, owner);
        this.proxyPage = new ProxyPage(this.settings2.getProxySettings(), ProductInfo.getProductName(), "The proxy is used for the " + ProxyTexts.getUsage() + ".", widthHint, owner);
        this.advancedPage = new UpdateCheckPage(this.settings2.getUpdateCheck(), license.getType() == LicenseType.professional, false, true, EarlyAccessBuild.getInstance().isEarlyAccess(), UpdateChannel.DEFAULT);
        this.crashReportingPage = new CrashReportingPage(this.settings2, PreferencesLabels.getCrashReportingTitle(), PreferencesLabels.getCrashReportingNote(), false, false);
        this.updatePage = new LowLevelPropertiesPage(this.properties, widthHint, owner);
    }

    @Override
    protected void createContent(@NotNull Composite parent) {
        // Top-level entries take null as their parent. The text editors page sits under the user
        // interface card, and five pages sit under filesPage's card.
        TreeCard uiCard = this.addPage(this.userInterfacePage, null, parent);
        this.addPage(this.textEditorsPage, uiCard, parent);
        TreeCard filesCard = this.addPage(this.filesPage, null, parent);
        this.addPage(this.diffPage, filesCard, parent);
        this.addPage(this.mergePage, filesCard, parent);
        this.addPage(this.sessionPage, filesCard, parent);
        this.addPage(this.backupPage, filesCard, parent);
        this.addPage(this.networkPage, filesCard, parent);
        this.addPage(this.crashPage, null, parent);
        // With an empty group no page is added and firstDefaultsCard stays null.
        TreeCard firstDefaultsCard = null;
        Iterator pages = this.directoryCompareDefaults.getPages().iterator();

        // the first directory compare page becomes the parent of the following ones
        TreeCard card;
        while(pages.hasNext()) {
            PageSource page = (PageSource)pages.next();
            card = this.addPage(page, firstDefaultsCard, parent);
            if (firstDefaultsCard == null) {
                firstDefaultsCard = card;
            }
        }

        // The remaining four pages follow at top level, in this order.
        this.addPage(this.proxyPage, null, parent);
        this.addPage(this.advancedPage, null, parent);
        this.addPage(this.crashReportingPage, null, parent);
        this.addPage(this.updatePage, null, parent);
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Only a dialog opened with a favorites path selects an entry there.
        if (this.favoritesPath != null) {
            this.sessionPage.select(this.favoritesPath);
        }

    }

    @Override
    protected boolean canLeave(@NotNull String pageName, @NotNull String filter) {
        // True only for the low-level properties page, and only when that page matches the filter
        // text.
        return this.updatePage != null && pageName.equals(this.updatePage.getName()) && this.updatePage.matchesFilter(filter);
    }

    @Override
    protected void performOk() {
        // A SettingsException shows an error and returns before super.performOk, so the base
        // class's OK handling is skipped.
        try {
            this.applySettings(this.settings2);
        } catch (SettingsException e) {
            ErrorReporter.show(e, this.getShell());
            return;
        }

        // The base OK handling is deferred until the proxy page runs this callback.
        this.proxyPage.runWhenAvailable((Runnable) () -> {
            super.performOk();
        });
    }

    private void applySettings(Preferences settings) throws SettingsException {
        PendingEdits.commit();
        // restartRequired is assigned here, not combined, so a value left from an earlier OK is
        // dropped.
        this.restartRequired = this.userInterfacePage.saveSettings(this.changeTracker, this.properties); // first: a refused date format leaves the other pages unsaved
        this.textEditorsPage.apply();
        this.directoryCompareDefaults.apply();
        this.directoryCompareDefaults.commit();
        this.filesPage.apply();
        this.diffPage.apply();
        this.mergePage.apply();
        this.sessionPage.apply();
        this.backupPage.apply();
        this.networkPage.apply();
        this.proxyPage.apply();
        this.advancedPage.apply();
        this.crashReportingPage.apply();
        this.crashPage.apply();
        // Fresh flags each time, so results of an earlier attempt cannot leak in.
        ChangeFlag refreshFlag = new ChangeFlag();
        ChangeFlag restartFlag = new ChangeFlag();
        this.updatePage.handleChange(refreshFlag, restartFlag);
        // True when the low-level page reports a refresh, or when the useSystemTheme property is
        // set at all, whatever its value.
        this.refreshRequired = refreshFlag.isSet() || this.properties.getProperty("org.eclipse.swt.display.useSystemTheme") != null;
        // OR-ed with the user interface page's answer: true from that page plus an unset restart
        // flag still gives true.
        this.restartRequired |= restartFlag.isSet();
    }

}
