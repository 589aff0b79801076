package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the application, split into their parts.
 */
public final class AppSettings {

    private final OptionsBackend settings;

    private final SortingSettings sortings;
    private final FavoritesList favorites;
    private final DisplaySettings uiSettings;
    private final CreateOptions commands;
    private final ExternalTools tools;
    private final boolean firstRun;
    private final AppContext context;
    private ToolRegistry accelerators;

    public AppSettings(@NotNull OptionsBackend settings, @NotNull AppContext context) {
        this.settings = settings;
        this.context = context;

        this.favorites = new FavoritesList(settings.getList("favorites"));
        this.sortings = new SortingSettings(settings.getSettings("sortings"));
        this.uiSettings = new DisplaySettings(settings.getSettings("ui"));
        this.commands = new CreateOptions(settings.getSettings("commands"));

        // If no 'tools' settings exist, this is the first run
        firstRun = settings.findSettings("tools") == null;
        this.tools = new ExternalTools(settings.getSettings("tools"), context);
    }


    /**
     * On the first run, registers the loaded tools and adds the default favorites and sortings.
     *
     * @param registry receives the loaded tools
     * @param context used to load the tools
     */
    public void initialize(@NotNull ToolRegistry registry, @NotNull AppContext context) {
        accelerators = registry;

        if (firstRun) {
            registry.registerTools(tools.loadTools(context));

            favorites.addDefaultFavorites();
            sortings.setDefaults();
        }
    }


    public @NotNull OptionsBackend getSettings() { return settings; }

    public @NotNull AppContext getContext() { return context; }

    /** The key bindings of accelerators.yml, the tools' included; {@code null} before {@link #initialize}. */
    public ToolRegistry getAccelerators() { return accelerators; }

    public @NotNull OptionsBackend getKeyBindings() { return getSettings(); }

    public @NotNull SortingSettings getSortings() { return sortings; }

    public @NotNull FavoritesList getFavorites() { return favorites; }

    public @NotNull DisplaySettings getUiSettings() { return uiSettings; }

    public @NotNull CreateOptions getCommands() { return commands; }

    public @NotNull ExternalTools getTools() { return tools; }

}
