/*
 * Getter and setter pairs for corrosion TFM settings: a salvo index, water speed and height, probe
 * element X positions, pitch, initial probe angle, PWI angle arrays and times of flight stored by
 * angle.
 */
package fr.callarex.deviceinterface;

public interface TFMCorrosionSettings {
	public void setIndiceSalvoSurface(int val);
	public int getIndiceSalvoSurface();
	
	public void setVitesseEau(double vitEau);
	public double getVitesseEau();

	public void setHauteurEau(double hauteurEau);
	public double getHauteurEau();

	public void setProbeElementXPos(double[] posx);
	public double[] getProbeElementXPos();

	public void setProbePitch(double pitch);
	public double getProbePitch();

	public double getAngleProbeInit();
	/**
	 * The setter's parameter is named in degrees.
	 */
	public void setAngleProbeInit(double angleProbeInitDegres);

	public void setAnglesComputePWI(double[] anglesComputePWI);
	public double[] getAnglesComputePWI();

	public void setAnglesBalayagePWI(double[] anglesBalayagePWI);
	public double[] getAnglesBalayagePWI();

	/**
	 * Times of flight are set as a two-dimensional array. getTofAngle reads them back by integer
	 * index, and getNearestTofAngle reads them by an angle in degrees; both return a double[].
	 */
	public void setTofByAngles(double TofByAngles[][]);
	public double[] getTofAngle(int angle);
	public double[] getNearestTofAngle(double angleDegres);
}
