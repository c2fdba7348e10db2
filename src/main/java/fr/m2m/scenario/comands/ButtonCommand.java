/*
 * Binds a Swing button to a scenario command: the factory registers it with the shared provider,
 * each click writes its COMMAND and ACTION line to the scenario log, and replaying it clicks the
 * button in code.
 */
package fr.m2m.scenario.comands;

import fr.deli.application.errtrace.AppliRuntimeException;
import fr.m2m.scenario.IScenarioCommand;
import fr.m2m.scenario.ScenarioCommandManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Commande : Clic d'un bouton
 */
public class ButtonCommand  extends AScenarioCommand {
	
	private JButton cible;
	
	private ButtonCommand(String ID) {
		super(ID);
	}
	
	public static ButtonCommand createButtonCommand(String ID,JButton button) {
		// IDs must be unique across the provider; a second command with the same ID throws instead
		// of replacing the first one.
		if(ScenarioCommandManager.getCommandProvider().getCommand(ID) != null){
			throw(new AppliRuntimeException("La commande "+ID+" Existe déjà !"));
    	}
		
		ButtonCommand buttonC = new ButtonCommand(ID);
		
		buttonC.setButton(button);
		ScenarioCommandManager.getCommandProvider().addCommand(buttonC);
		
		return buttonC;
	}
	
	
	protected void setButton(JButton button) {
		cible = button;
		button.addActionListener(new ButtonActionListener());
	}

	public String getCommandAsString() {
    	String command =  (IScenarioCommand.formatValue(IScenarioCommand.COMMAND_ID,commandId));
    	command += IScenarioCommand.SEPARATOR;
    	command += IScenarioCommand.formatValue(IScenarioCommand.ACTION_ID,IScenarioCommand.CLIC_LEFT);
    	
    	return command;
	}
	
	private class ButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			ScenarioCommandManager.getLogger().logCommand(ButtonCommand.this);
		}
		
	}

	public void doExecute(String commandLine) {
		// doClick fires the button's action listeners, so a replayed click is also logged again
		// through ButtonActionListener.
		cible.doClick();
		status = CommandResult.OK;
	}

}
