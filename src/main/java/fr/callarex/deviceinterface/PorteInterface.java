package fr.callarex.deviceinterface;

import java.io.Serializable;

/**
 * Serializable, so implementing classes need serializable non-transient fields or serialization
 * fails.
 */
public interface PorteInterface extends Serializable{
	public String getId();
	public boolean getEtat(); // etat on/off

	public int getVoie();
	/** delta T (dt) en us */
	public double getDeltaT();
	public int getConditionStockage();

	public int getSynchroStart();
	public int getSynchroEnd();
	public int getSynchroHaut();
	public int getMode();
	public boolean getSaveAD();
	public boolean getSaveAscan();
	public boolean getVisuAscan();
	
	/**
	 * 
	 * @return an int array containing ids of shots for whom this property is set
	 */
	public int[] getTargetPhysicalShotIds();
	/**
	 * Physical and reconstructed shot targets are separate arrays, each with its own setter.
	 */
	public void setTargetPhysicalShotIds(int[] ids);
	
	/**
	 * 
	 * @return an int array containing ids of shots for whom this property is set
	 */
	public int[] getTargetReconstructedShotIds();
	public void setTargetReconstructedShotIds(int[] ids);
}
