package nortania;

/**
 * An opener or launcher configuration item.
 */
public final class ExternalCommand {

    /** The filename pattern */
    private String pattern;
    /** The command (executable) to run */
    private String command;
    /** The parameters, plain text */
    private String parameters;


    public ExternalCommand() { }

    protected ExternalCommand(String pattern, String command, String parameters) {
        this.pattern = pattern;
        this.command = command;
        this.parameters = parameters;
    }

    public ExternalCommand(String pattern) {
        this.pattern = pattern;
        // Built-in handler
        this.command = null;
        this.parameters = null;
    }


    public String getPattern() { return pattern; }
    public void setPattern(String value) { pattern = value; }

    public String getCommand() { return command; }
    public void setCommand(String value) { command = value; }

    public String getParameters() { return parameters; }
    public void setParameters(String value) { parameters = value; }

    /** Returns true if this command is built-in, false if the command is external */
    public boolean isBuiltin() { return command == null && parameters == null; }

    /** Clears the command, converting it to a built-in one */
    public void clearCommand() {
        this.command = null;
        this.parameters = null;
    }

}
