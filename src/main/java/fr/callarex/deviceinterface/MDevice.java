package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface MDevice extends Device {

	/* Materiel */
	/* Acces materiel */
		/* Accés aux fonctions de base du materiel */

	/* communication pendant acquisition */
	public void startSendParam() throws AppliException;
	public void setParam(MDeviceParam deviceParam) throws AppliException;
	public void writeReglage() throws AppliException;
	public void setParam(MDeviceParam[] value) throws AppliException;
	/**
	 * Returns Object looked up by a string identifier, so the caller must cast.
	 */
	public Object getParam(String ident) throws AppliException;
	public void stopSendParam() throws AppliException;


	public boolean getModePaquetEnable();
	
	
	/* Modes */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SINGLESTEP = 1;
	public static final int MODE_DEBUG = 2;
	
	/* parametrage device */
	public void initParameters() throws AppliException;
	public void start(int mode) throws AppliException; /* demarre l'acquisition */
	public void stop() throws AppliException; /* arrete l'acquisition */


}
