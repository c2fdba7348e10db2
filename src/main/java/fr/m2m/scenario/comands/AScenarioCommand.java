/*
 * Wraps each command run in a template: execute clears error state, calls the subclass doExecute,
 * then turns the result into KO on application errors or exceptions.
 */
package fr.m2m.scenario.comands;

import fr.deli.application.main.ApplicationServeur;
import fr.m2m.scenario.IScenarioCommand;

/**
 * Pattern method de la commande du scénario
 */
public abstract class AScenarioCommand  implements IScenarioCommand {

	protected 	String commandId;
	protected  	String errorMess;
	protected	CommandResult status;
	
	protected AScenarioCommand(String ID) {
		commandId = ID;
	}
	
	public CommandResult execute(String commandLine) {
		try { 
			errorMess=null;
			// Status starts as KO, so doExecute must set OK itself for the run to succeed.
			status = CommandResult.KO; 

			// Clearing the application error count first makes the check below count only errors
			// raised during this run.
			ApplicationServeur.razError();
			doExecute(commandLine);
			status = (ApplicationServeur.getErrorCount()>0) ? CommandResult.KO : status ;
			
		}
		catch (Exception exc) {
			errorMess = exc.getMessage();
			status = CommandResult.KO;
		}
		return status;
	}
	
	public abstract void doExecute(String commandLine);
	
	public String getCommandErrorMessage() {
		return errorMess;
	}
	
	public String getID() {
		return commandId;
	}		
}
