package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface Device {
	/* Etat du device */
		public static final int STATUS_OK = 0;
		public static final int STATUS_KO = -1;

	/* acces base hardware */
		public void open() throws AppliException;

	/* code retour : -1 erreur sinon ok */
		public int initialize(String baseDirName) throws AppliException;
		/**
		 * Compare the result with STATUS_OK (0) and STATUS_KO (-1). STATUS_KO matches the -1 error
		 * code of initialize.
		 */
		public int getStatus();
		public String getName();
		public int getType();
		public int getSerialNumber();
		public String getBaseDir();

	/*
	 * ferme les connexions avec les periphs, chgt d'etat du device, maj des
	 * status
	 */
		public void close() throws AppliException; // Ferme le device (chgt etat,
												   // status..)

}
