/*
 * Configures an auto-focus device signal by signal. Apart from init, every method takes the signal
 * number first and sets one option for that signal. All methods except setModeAutoPositioning
 * declare AppliException.
 */
package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface AutoFocusDevice {

	public void init() throws AppliException;

	public void setActif(int numeroSignal, boolean actif) throws AppliException;

	public void setModeEcho(int numeroSignal, int numeroEchoDeclenchant) throws AppliException;

	public void setModeAbsolu(int numeroSignal, boolean absolu) throws AppliException;

	public void setParamPorte(int numeroSignal, float debut, float largeur, float hauteur) throws AppliException;

	public void setNombreIteration(int numeroSignal, int nombreIteration) throws AppliException;

	public void setModeFastProcess(int numeroSignal, boolean fastProcess) throws AppliException;

	public void setModeExclusion(int numeroSignal, boolean exclusion) throws AppliException;

	public void setModeResetLaws(int numeroSignal, boolean reset) throws AppliException;

	/**
	 * Takes an int reset value, whereas setModeResetLaws takes a boolean.
	 */
	public void setModeResetValues(int numeroSignal, int reset ) throws AppliException;

	public void setCountChannels(int numeroSignal, int countChannels) throws AppliException;

	public void setModeAuto(int numeroSignal, boolean isAuto) throws AppliException;

	/**
	 * This variant takes a float and an int count, not the three floats of setParamPorte.
	 */
	public void setParamPorteAuto(int numeroSignal, float hauteur, int nombreDeDiametre) throws AppliException;
	
	public void setParamDataDelayLaw(int numeroSignal, boolean visu) throws AppliException;
	
	public void setParamDataTOF(int numeroSignal, boolean visu) throws AppliException;
	
	public void setParamDataAmp(int numeroSignal, boolean visu) throws AppliException;

	public void setParamDataGate(int numeroSignal, boolean visu) throws AppliException;

	/**
	 * Declares no AppliException, unlike every other method here, so implementations cannot throw
	 * that checked exception from it.
	 */
	public void setModeAutoPositioning(int numeroSignal, boolean autoPositionning);
	
}
