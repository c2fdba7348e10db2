/*
 * Drives a hardware alarm unit. Constants give three output force codes and the counts of TTL and
 * analog outputs. Setters taking etageGain configure thresholds, parasit counts, gates, modes and
 * output routing per gain stage. Other setters apply shot, gate, buffering and per-shot arrays
 * without a stage argument.
 */
package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface HardAlarm {
	/**
	 * Plain int codes 0, 1 and 2; no method here takes them as a typed parameter.
	 */
	public static final int OUTPUT_NOT_FORCE = 0;
	public static final int OUTPUT_FORCE_TO_0 = 1;
	public static final int OUTPUT_FORCE_TO_1 = 2;

	/**
	 * Both output counts are eight.
	 */
	public static final int NB_TTL_OUTPUT = 8;
	public static final int NB_ANALOG_OUTPUT = 8;

	/**
	 * raz and start declare no AppliException, unlike initInput.
	 */
	public void raz();

	public void start();

	public void initInput() throws AppliException;

	/**
	 * These two route a signal number to a hardware output number within one gain stage.
	 */
	public void setAnalogOutput(int etageGain, int numHardOut, int numSignal) throws AppliException; 
	public void setTTLOutput(int etageGain, int numHardOut, int numSignal) throws AppliException;

	public void setTTLOutputDuration(int etageGain, int val) throws AppliException;

	public void setMaxDuration(int etageGain, int maxDuration) throws AppliException;
	public void setHighTreshold(int etageGain, int high) throws AppliException;
	public void setLowTreshold(int etageGain, int low) throws AppliException;
	public void setLowParasitCount(int etageGain, int count) throws AppliException;
	public void setHighParasitCount(int etageGain, int count) throws AppliException;
	public void setOffsetRead(int etageGain, int offset) throws AppliException;
	public void setNumGate(int etageGain, int numPorte) throws AppliException;
	public void setGateOffset(int etageGain, int offset) throws AppliException;
	public void setAlternance(int etageGain, int index) throws AppliException;
	public void setMode(int etageGain, int val) throws AppliException;

	/**
	 * From here to setTTLOutputByShot, setters take no etageGain and apply to the whole unit.
	 */
	public void setBufferedMode(boolean val) throws AppliException;
	public void setNbSommesInShot(int etageGain, int value) throws AppliException;
	public void setNumSequenceForTir(int[] val) throws AppliException;
	/**
	 * Takes a two-dimensional int array; its shape is left to the implementation.
	 */
	public void setAlarmValid(int[][] val) throws AppliException;
	public void setNbShot(int value) throws AppliException;
	public void setNbGate(int value) throws AppliException;
	public void setGateSize(int value) throws AppliException;
	public void setTTLOutputByShot(int[] value) throws AppliException;
	
	public void resetAll() throws AppliException;

	public void frequenceTirChanged() throws AppliException;

	/**
	 * Of the output-saved members, only setOutputSaved declares AppliException.
	 */
	public boolean getOutputSaved();
	public void setOutputSaved(boolean b) throws AppliException;
	public boolean getOutputSavedEnabled();
	public boolean getOutputSetEnabled();

	public void setOutputValue(int etageGain, int value);

	public void setModeBank(boolean val);

	public int getMaxShotAvailable();

}
