package fr.m2m.scenario;

public class ScenarioCommandTools {

    /**
     * Recherche la valeur de COMMAND dans la commande et le retourne
     * 
     * @param command
     * @return
     */
    public static String getCommandId(String command) {
        return getValue(command,IScenarioCommand.COMMAND_ID);
    }

    /**
     * Recherche la valeur DE ID dans la commande et le retourne
     * 
     * @param command
     *            commande
     * @param keyWord
     *            ID recherché
     * @return la valeur correspondant a l'ID si il est trouvé
     */
    public static String getValue(String command, String keyWord) {
        // Example: getValue("COMMAND\t\t2\t\t[X] ACTION=[CLIC_L]", "ACTION") returns "CLIC_L".
        // Returns null when no closing bracket follows.
        int index = command.indexOf(keyWord);
        if (index < 0) {
            // When COMMAND is absent, as in a line the server cut down to start at "[", index
            // stays -1, which indexOf treats as 0, so the first bracket pair of the line gives the
            // ID.
            if(!keyWord.equals(IScenarioCommand.COMMAND_ID)) return null;            
        }
        
        int indexStart = command.indexOf(IScenarioCommand.PARAM_START, index) + 1;
        int indexStop = command.indexOf(IScenarioCommand.PARAM_STOP, indexStart);
        if (indexStop < 0) return null;
        String id = command.substring(indexStart, indexStop);
        return id;
    }
}
