/*
 * Reads and writes an ExternalCommand in an OptionsBackend section. A built-in entry is stored as
 * a pattern plus a true "builtin" flag; an external one as pattern, command and parameters
 * strings.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OpenerConverter implements PartConverter {

    @Override
    public @Nullable Object fromPart(@NotNull OptionsBackend settings) {
        return readCommand(settings);
    }

    public @Nullable ExternalCommand readCommand(@NotNull OptionsBackend settings) {
        // A missing pattern defaults to "*".
        String pattern = settings.getString("pattern", "*");
        if (settings.getBoolean("builtin", false))
            // Builtin means pattern is set, but the command is empty
            return new ExternalCommand(pattern);
        else {
            String command = settings.getString("command", null);
            String params = settings.getString("parameters", null);
            // An external entry that lacks either command or parameters reads as null.
            if (command != null && params != null)
                return new ExternalCommand(pattern, command, params);
            else
                return null;
        }
    }


    @Override
    public void toPart(@NotNull Object list, @NotNull OptionsBackend settings) {
        // The cast throws ClassCastException for anything but an ExternalCommand.
        writeCommand((ExternalCommand) list, settings);
    }

    public void writeCommand(@NotNull ExternalCommand command, @NotNull OptionsBackend settings) {
        // The pattern is written for both kinds of command.
        settings.setString("pattern", command.getPattern());

        if (command.isBuiltin()) {
            // The built-in handler, clear our command settings
            settings.setBoolean("builtin", true);
            // Removing these keys stops command and parameters left by an earlier external entry
            // from staying in the section.
            settings.remove("command");
            settings.remove("parameters");
        } else {
            settings.setString("command", command.getCommand());
            settings.setString("parameters", command.getParameters());
        }
    }
}
