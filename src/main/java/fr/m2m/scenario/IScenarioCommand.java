/*
 * Defines the contract of a replayable scenario command and the text of its log lines, where keys
 * such as COMMAND, ACTION and VALUE each carry a bracketed value and are joined by a space.
 */
package fr.m2m.scenario;

public interface IScenarioCommand {

    static enum CommandResult {
        OK, KO;
    }

    public final static String COMMAND_ID = "COMMAND";
    public final static String ACTION_ID = "ACTION";
    public final static String VALUE     = "VALUE";

    public final static String CLIC_LEFT = "CLIC_L";
    public final static String BUTTON_SUPP = "BUTTON_SUP";
    public final static String SET_VALUE = "SET";

    public final static String SEPARATOR = " ";
    public final static String PARAM_START = "[";
    public final static String PARAM_STOP = "]";

    public String getCommandAsString();
    public String getID();
    public CommandResult execute(String command);
    public String getCommandErrorMessage();

    /**
     * Example: formatValue(COMMAND_ID, "VERSION") gives COMMAND, two tabs, 2, two tabs, [VERSION],
     * while formatValue(VALUE, "100") gives VALUE=[100].
     */
    public static String formatValue(String id, String value) {
        if (COMMAND_ID.equals(id)) {
            return "COMMAND\t\t2\t\t["+value+"]";
        }
        else {
              return(id+"=["+value+"]");
        }
   }

}
