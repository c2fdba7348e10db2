package fr.m2m.scenario;

import fr.m2m.scenario.comands.AScenarioCommand;

import java.util.HashMap;

public class ScenarioCommandProvider {

    /**
     * Keyed by getID(), so there is one command per ID.
     */
    HashMap<String, IScenarioCommand> mapCommand = new HashMap<String, IScenarioCommand>();

    /**
     * The VERSION command is always present, because the logger writes it as the first line of
     * every log.
     */
    public ScenarioCommandProvider() {
        addCommand(new VersionCommand());
    }

    /**
     * Ajoute une commande au provider
     * 
     * @param command
     *            la commande
     */
    public void addCommand(IScenarioCommand command) {
        // A command whose ID is already present replaces the earlier one. ButtonCommand checks
        // first so that it never does.
        mapCommand.put(command.getID(), command);
    }

    /**
     * Supprime une commande au provider
     * 
     * @param ID
     *            ID de la commande a supprimer
     */
    public void removeCommand(String ID) {
        mapCommand.remove(ID);
    }

    /**
     * Supprime une commande du provider
     * 
     * @param command
     *            commande a supprimer
     */
    public void removeCommand(IScenarioCommand command) {
        removeCommand(command.getID());
    }

    /**
     * Retourne la commande correspondant au ID
     * 
     * @param ID
     *            ID de la commande
     * @return commande correspondante
     */
    public IScenarioCommand getCommand(String ID) {
        // Returns null for an unknown ID, which the server answers with KO.
        return mapCommand.get(ID);
    }

    private class VersionCommand extends AScenarioCommand {
                
            /**
             * Constructeur de la classe
             */
            public VersionCommand() {
                super(ScenarioLogger.VERSION_ID);
           }
        
            /**
             * Retourne le texte de la commande
             * @return commande 
             */
            public String getCommandAsString() {
                // Example: "COMMAND\t\t2\t\t[VERSION] VALUE=[100]".
                String command =  (IScenarioCommand.formatValue(IScenarioCommand.COMMAND_ID,ScenarioLogger.VERSION_ID));
                command += IScenarioCommand.SEPARATOR;
                command += IScenarioCommand.formatValue(IScenarioCommand.VALUE,ScenarioLogger.VERSION+"");
                
                return command;
            }

            @Override
            public void doExecute(String commandLine) {
                String version  = ScenarioCommandTools.getValue(commandLine,IScenarioCommand.VALUE); 
                // A missing or non-numeric VALUE throws here, and AScenarioCommand.execute turns
                // that into KO with the exception message.
                int versionInt = Integer.parseInt(version);
                // Equal or lower versions are accepted.
                if (versionInt > ScenarioLogger.VERSION ) {
                    errorMess="Scenario version is too high for this Acquire version.";
                    status = CommandResult.KO; 
                } else {
                    status = CommandResult.OK;
                }
            }
     }    
}
