package drarozo.plugins.shells;

/**
 * Runs one command line typed in a shell panel; each implementation decides where the command
 * runs.
 */
public interface ShellInterpreter {

    /**
     * Executes a command.
     *
     * @param command The command to execute.
     * @return true if it was successfully executed, false otherwise.
     */
    public boolean execute(String command);


}
