package fr.m2m.scenario;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.io.DFile;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Permet de logguer les commandes passées dans l'ui. Le format du fichier de
 * trace respecte le format du fichier de scénario.
 */
public class ScenarioLogger {

	private static ScenarioLogger scenarioInstance;
	
    private static final String FILENAME = "Scenario.log";
   
    public static final String VERSION_ID = "VERSION";
    /**
     * Written in the first log line and compared on replay. Scenarios with a higher number are
     * refused.
     */
    public static final int VERSION = 100;
	
	private BufferedWriter writer;

    /* Constructeur de la classe. */
	private ScenarioLogger() {
	}

	/**
	 * Récupère l'instance courante du logger
	 * @return instance du logger
	 */
	static ScenarioLogger getInstance() {
		if (scenarioInstance == null) {
			scenarioInstance =  new ScenarioLogger();
			scenarioInstance.init();
		}
		return scenarioInstance;
	}
	
    /*
     * Initialise le logger.
     */
	private void init() {
        String name =  ApplicationServeur.getAppliInstallDir() + "/tmp/";
        name += FILENAME;
	    DFile file = new DFile(name);
	    // Each run starts a fresh Scenario.log, replacing the previous run's trace.
	    if (file.exists()) {
	        file.delete();
	    }
        
        try {
            if (file.createNewFile()) {
                writer = new BufferedWriter(new FileWriter(file, false));
                
               // The first line is always the version line, which ScenarioPlayer skips when
               // replaying.
               IScenarioCommand command = ScenarioCommandManager.getCommandProvider().getCommand(VERSION_ID);
               logCommand(command);
               
            } else {
                // Without a file the logger cannot work, so creation failure is fatal rather than
                // silently logging nowhere.
                throw new AppliRuntimeException("Unable to create log file ! ");
            }
        } catch (IOException ioe) {
            throw new AppliRuntimeException(ioe,"Error during logFile creation : ");
        } 
	}
	
    /**
     * Ajoute la commande au fichier de log
     * 
     * @param command
     *            la commande
     */
    public void logCommand(IScenarioCommand command) {
        try {
            String commandLine = command.getCommandAsString();
            // Commands with no text form are not logged.
            if (commandLine == null) {
                return;
            }
            writer.write(commandLine);
            writer.write("\n");
            // Flushed per line so the file holds every command logged so far even if the
            // application stops abruptly.
            writer.flush();
        } catch (IOException ioe) {
            // Write errors are reported, not thrown back into the UI listener that triggered the
            // logging.
            new AppliException(ioe).process();
        }
    }

    /**
     * Ferme le fichier de log Scenario.log
     */
    public void close() {
        try {
            writer.close();
        } catch (IOException ioe) {
            new AppliException(ioe).process();
        }
    }
}
