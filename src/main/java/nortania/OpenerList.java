package nortania;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class OpenerList {

    public static final SettingKey FILE_KEY = new SettingKey("file", "File");
    private static final PartConverter converter = new OpenerConverter();

    private final SettingsList store;


    public OpenerList(@NotNull SettingsList store) {
        this.store = store;

        // An empty list gets the default openers, else the built-in handler is added if it is missing
        this.store.update(() -> {
            if (this.store.isEmpty())
                this.store.setList(defaultOpeners(), converter);
            else
                this.store.addIfMissing(gd -> gd.getBoolean("builtin", false), gd -> converter.toPart(new ExternalCommand("*"), gd));
            return null;
        });
    }


    /**
     * Finds external commands that match the filename.<p>
     * A matching command can be a built-in command, or a custom command. In the first case the
     * entry in the returned list is {@code null}, else it is filled with the command to run.
     * <p>
     * If no command is found, the returned list is empty.
     *
     * @param fileTitle the title of the file to open in an external editor
     * @param caseInsensitive whether to check filenames case-insensitive
     * @return the list of matching command
     */
    public List<OpenerEntry> matchOpeners(String fileTitle, boolean caseInsensitive) {
        if (caseInsensitive)
            fileTitle = fileTitle.toLowerCase(Locale.ROOT);

        final List<ExternalCommand> commands = store.getList(converter);
        final List<OpenerEntry> openers = new ArrayList<>(commands.size());

        for (final var command: commands) {
            String pattern = command.getPattern();
            if (caseInsensitive)
                pattern = pattern.toLowerCase(Locale.ROOT);
            if (PatternFilter.forPattern(pattern).test(fileTitle)) {
                if (command.isBuiltin())
                    openers.add(null);
                else {
                    final var virtualCmd = command.getCommand();
                    final var args = command.getParameters();
                    openers.add(new OpenerEntry(virtualCmd, args));
                }
            }
        }
        return openers;
    }

    public @NotNull List<ExternalCommand> getOpeners() {
        return store.getList(converter);
    }
    public void setOpeners(@NotNull List<ExternalCommand> commands) {
        store.setList(commands, converter);
    }

    private List<ExternalCommand> defaultOpeners() {
        final List<ExternalCommand> openers = new ArrayList<>();

        if (Platform2.isWindows()) {
            // Try Atom in local app data
            addIfFile(Config.homeDir + "\\AppData\\Local\\atom\\atom.exe", openers);
            // In general notepad is installed...
            openers.add(createOpener("notepad.exe"));
        } else if (Platform2.isMac()) {
            // Try Textmate opener
            addIfFile("/usr/local/bin/mate", openers);
            // Open with the default text editor
            openers.add(new ExternalCommand("*", "/usr/bin/open", "-t " + FILE_KEY.toVariable()));
        } else {
            // We are on Linux/FreeBSD or something
            addIfFile("/usr/bin/gedit", openers);
            addIfFile("/usr/bin/mousepad", openers);
        }

        // Now add the built-in handler
        openers.add(new ExternalCommand("*"));

        return openers;
    }

    private void addIfFile(String executable, List<ExternalCommand> result) {
        if (Files.isRegularFile(Paths.get(executable)))
            result.add(createOpener(executable));
    }

    private @NotNull ExternalCommand createOpener(String command) {
        return new ExternalCommand("*", command, FILE_KEY.toVariable());
    }


}
