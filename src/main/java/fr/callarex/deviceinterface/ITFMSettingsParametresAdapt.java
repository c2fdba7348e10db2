/*
 * Mutable settings holder: order, range, tilt, threshold, GainNumCouplant and the two arrays V_xe
 * and V_ze each have a matching getter and setter.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresAdapt {

	int getOrder();

	void setOrder(int o);

	int getRange();

	void setRange(int r);

	double getTilt();

	void setTilt(double t);

	double getThreshold();

	void setThreshold(double t);

	double getGainNumCouplant();

	void setGainNumCouplant(double t);

	double[] getV_xe();

	void setV_xe(double[] var);

	double[] getV_ze();

	void setV_ze(double[] var);
}
