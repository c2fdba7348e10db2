/*
 * Settings contract with setter and getter pairs for two offset arrays, a shot count and a
 * receive-channel count, plus an offsets lookup keyed by a thickness.
 */
package fr.callarex.deviceinterface;

public interface APWIThicknessSettings {
	void setOffsetsTof(double offsetsTof[]);
	
	double[] getOffsetsTof();
	
	void setThicknessOffsets(double thicknessOffsets[]);
	
	double[] getThicknessOffsets();
	
	double[] getNearestOffsets(double thickness);
	
	void setNbShot(int nbShot);
	
	int getNbShot();
	
	void setNbChannelsRecep(int nbChannelsRecep);
	
	int getNbChannelsRecep();
}
