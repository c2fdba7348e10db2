/*
 * Extends the gate interface with five per-entry arrays, an index, an echo count and a
 * getSaveVoiesElem flag.
 */
package fr.callarex.deviceinterface;

public interface PorteMS8 extends PorteInterface {

	public boolean getSaveVoiesElem();

	public double[] getDebuts();
	public double[] getLargeurs();
	public double[] getHauteurs();
	public double[] getDeltaTs();
	public int[] getConditionStockages();

	/** idPorte*/
	public int getIndex();

	public int getNbEcho();
}
