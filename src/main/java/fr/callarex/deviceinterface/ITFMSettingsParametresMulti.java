/*
 * Getter and setter pairs for composition, an int flag array and a 2D double tofMode array.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresMulti {

	int getComposition();

	void setComposition(int composition);

	int[] getMode_flags();

	void setMode_flags(int[] mode_flags);

	double[][] getTofMode();

	void setTofMode(double[][] tofMode);

	

}
