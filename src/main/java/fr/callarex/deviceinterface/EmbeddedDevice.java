/*
 * Controls embedded hardware. It loads an application, configuration and calibration from a path
 * relative to the CPU, starts, stops and tests the application, and sends actions. It also reads
 * tensions and offsets and moves typed buffers to and from embedded RAM by device id. Every method
 * declares AppliException.
 */
package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface EmbeddedDevice {

	public void loadAppli(String niveau_appli, String relativePathCpu) throws AppliException;
	public void loadConfig(String relativePathCpu) throws AppliException;
	public void loadCalibration(String relativePathCpu) throws AppliException;
	/**
	 * This overload has no result array; the other startAppli overload reports test results
	 * through the short array it is given.
	 */
	public void startAppli(int config) throws AppliException;
	/**
	 *
	 * @param config
	 * @param params : retours des test : 0=KO, 1=OK
	 */
	public void startAppli(int config, short[] params) throws AppliException;
	
	public void stopAppli() throws AppliException;
	public void testAppli() throws AppliException;

	/* envoi data vers le FPGA */
	public void send(int idAction) throws AppliException;

	/**
	 * Returns a new array rather than filling one the caller passes, unlike readRamEmbedded.
	 */
	public double[] getCurrentTensions() throws AppliException;

	public double getOffsetEmission() throws AppliException;
	public double getOffsetReception() throws AppliException;


	/* démarrage ecriture ram embarquee */
	public void writeRamEmbedded(int idDev, byte[] dataEnv) throws AppliException;
	/**
	 * These overloads differ only in the buffer's element type: byte, short, int, float, double
	 * and long.
	 */
	public void writeRamEmbedded(int idDev, short[] dataEnv) throws AppliException;
	public void writeRamEmbedded(int idDev, int[] dataEnv) throws AppliException;
	public void writeRamEmbedded(int idDev, float[] dataEnv) throws AppliException;
	public void writeRamEmbedded(int idDev, double[] dataEnv) throws AppliException;
	public void writeRamEmbedded(int idDev, long[] dataEnv) throws AppliException;

	/**
	 * These mirror the write overloads with the same six element types. They return void, so any
	 * data read can only reach the caller through the array it passes in.
	 */
	public void readRamEmbedded(int idDev, byte[] dataEnv) throws AppliException;
	public void readRamEmbedded(int idDev, short[] dataEnv) throws AppliException;
	public void readRamEmbedded(int idDev, int[] dataEnv) throws AppliException;
	public void readRamEmbedded(int idDev, long[] dataEnv) throws AppliException;
	public void readRamEmbedded(int idDev, float[] dataEnv) throws AppliException;
	public void readRamEmbedded(int idDev, double[] dataEnv) throws AppliException;
}
