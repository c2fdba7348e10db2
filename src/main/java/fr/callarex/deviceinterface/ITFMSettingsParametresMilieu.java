/*
 * Holds settings as getters and setters: counts and speed, int index and weight arrays, double
 * position arrays, tof and delay arrays, and the grid's width and height.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresMilieu {
	

	int getGrids();

	int getContributors();

	double getSpeed();

	int[] getV_weights();

	int[] getV_emitters();

	int[] getV_receivers();

	int[] getV_contributors();

	double[] getV_xp();

	double[] getV_zp();

	double[] getV_tof();

	double[] getV_tof_adapt();

	/**
	 * Float forms sit beside the double ones for V_tof, V_tof_adapt and V_delays, each form with
	 * its own getter and setter.
	 */
	float[] getV_tof_adapt_float();

	float[] getV_tofFloat();
	
	double[] getV_delays();

	float[] getV_delaysFloat();

	void setGrids(int grids);

	void setContributors(int contributors);

	void setSpeed(double speed);

	void setV_weights(int[] v_weights);

	void setV_emitters(int[] v_emitters);

	void setV_receivers(int[] v_receivers);

	void setV_contributors(int[] v_contributors);

	void setV_xp(double[] v_xp);

	void setV_zp(double[] v_zp);

	void setV_tof(double[] v_tof);

	void setV_tof_adapt(double[] v_tof_adapt);

	void setV_tof_adapt_float(float[] v);

	void setV_tofFloat(float[] V_tofFloat);

	void setV_delays(double[] V_delays);

	void setV_delaysFloat(float[] V_delaysFloat);


	/**
	 * Width and height are getter-only, unlike the other values here.
	 */
	int getTFMWidthPt();
	int getTFMHeightPt();

	void setV_bounds_per_column(int[] v_bounds_per_column);

	int[] getV_bounds_per_column();

	double getWaterHeight();
	void setWaterHeight(double value);

}
