/*
 * Builds four application services once at construction and hands out those same instances. The
 * history service takes only the preference store, while the other three take the application.
 */
package nortania;

/**
 * Central access point for application services.
 */
public final class ServiceLocator {
    private final FileOperations fileOperations;
    private final NavigationService navigation;
    private final HistoryService history;
    private final DialogService dialogs;

    public ServiceLocator(Application application) {
        this.fileOperations = new FileOperations(application);
        this.navigation = new NavigationService(application);
        this.history = new HistoryService(application.getPreferences().getStore());
        this.dialogs = new DialogService(application);
    }

    public FileOperations getFileOperations() {
        return fileOperations;
    }

    public NavigationService getNavigation() {
        return navigation;
    }

    public HistoryService getHistory() {
        return history;
    }

    public DialogService getDialogs() {
        return dialogs;
    }
}
