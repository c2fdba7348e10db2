/*
 * Creates the objects of a saved-acquisition description; the control description is created as
 * ControlDataDescSaveEx and returned typed as its base class.
 */
package fr.m2m.m2kapi.acqaccessor;

import fr.m2m.m2kapi.acqaccessorextend.ControlDataDescSaveEx;

/**
 * Acqaccessor factory.
 */
public class AcqaccessorFactory
{
	/**
	 * The private constructor leaves only the static creation methods in use.
	 */
	private AcqaccessorFactory() { }

	/** DTD public identifier.
	  * @return DTD public identifier */
	public static String getDtdPublicId() { return "-//FR.MULTI2000//DTD acqaccessor.controlDataDescSave_1_0//FR"; }

	public static ControlDataDescSave createControlDataDescSave() { return new ControlDataDescSaveEx(); }

	public static ShotDescSave createShotDescSave() { return new ShotDescSave(); }

	public static ADSave createADSave() { return new ADSave(); }

	public static DataSave createDataSave() { return new DataSave(); }

	public static DataDescSave createDataDescSave() { return new DataDescSave(); }
}
