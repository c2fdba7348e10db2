package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface Receiver {

	/**
	 * The general gain is set per flux, while setGain addresses one shot and channel. Both return
	 * a double.
	 */
	public double setGainGeneral(int numflux, double gain) throws AppliException;

	public double setGain(int idShot, int idChannel, double gain) throws AppliException;

	/** Configurer le gain ajouté par la DSP sur les signaux de reception
	 *
	 * @param num_flux
	 * @param gain
	 * @return
	 * @throws AppliException
	 */
	public double setGainNumerique(int num_flux, double gain) throws AppliException;

	/**
	 * Shot-level variant of setGainNumerique, also keyed by num_flux.
	 */
	public double setGainNumeriqueTir(int num_flux, double gain) throws AppliException;


	/**
	 * These per-signal setters address a shot and a reception channel, not a flux.
	 */
	public void setGainNumeriqueParSignal(int idTir, int channelRec, double value) throws AppliException;
	public void setRetardParSignal(int idTir, int channelRec, double value) throws AppliException;
	
	public void setPastilleReception(int numflux, int idShot, int pastille) throws AppliException;
	public void setPastilleReception(int numflux, int[] pastille) throws AppliException;

	public double getGainStep();

	/**
	 *
	 * @param numflux
	 * @param nbByteData : size of one record of acquired sample
	 * @return
	 * @throws AppliException
	 */
	public double setLongueurNumerisation(int numflux, double nbByteData) throws AppliException;
	public boolean setModeRedresse(int numflux, boolean val) throws AppliException;
	public boolean getModeRedresse(int numflux) throws AppliException;

	/**
	 *
	 * @param numflux
	 * @param retard Retard en us
	 * @return
	 * @throws AppliException
	 */
	public double setRetardNumerisation(int numflux, double retard) throws AppliException;
	public double setFrequenceNumerisaton(int numflux, double freq) throws AppliException;
	public boolean hasFrequenceNumerisationBySalvo();

	/**
	 * Retourne null si pas de génération digital pour cette voie
	 * @param numCanalRecep
	 * @return
	 */
	public SignalConstructor getSignalConstructor(int numCanalRecep);

	public void setDacNumerique(int numCanalOut, int frontPe, double[] valDac, double[] dt) throws AppliException;

	/**
	 * Overload without dacDelay; the six-argument form adds the delay, counted in CPU cycles.
	 */
	public void setSynchroDacNumerique(int frontPe, int channelOut, double echelleDac, double ordoDac, boolean hauteAmpli) throws AppliException;

	/**
	 * Activer la generation DAC lineaire synchronisée avec la reception.
	 * Si > 0 alors genéré sur le front de l'impulsion de réception
	 * @param dacDelay : delai avant le déclenchement du DAC par rapport au déclenchement du DDS en reception, en nb de cycles Cpu.
	 */
	public void setSynchroDacNumerique(int frontPe, int channelOut, double echelleDac, double ordoDac, double dacDelay, boolean hauteAmpli) throws AppliException;

	/**
	 * Valide la sychronisation des DAC numeriques par rapport aux front de montée des tirs d'emission (ignore les front de montés des tirs en réception qui ne sont alors plus statiques)
	 */
	public void setDacNumeriqueSynchroEmission(int frontPe, boolean flagOnOff) throws AppliException;

	/**
	 * Capability flag paired with setFiltreAnalogique.
	 */
	public boolean hasFiltreAnalogique();
	public void setFiltreAnalogique(int filtre) throws AppliException;

	public ParamDef getRetardReceptionUnitDef();
	/**
	 * Renvoi la definition du parametre <code>longueurNum</code> de ce deviceInterface
	 * @return {@link ParamDef} ; si null alors le parametre n'est pas supporté
	 */
	public ParamDef getLongueurNumUnitDef();
	/**
	 * Unlike getLongueurNumUnitDef, no null case is stated for this definition.
	 */
	public ParamDef getRetardNumUnitDef();


	/** Pour MS% définir si on effectue une sommation moyennée */
 	public void setSommeMoyennee(boolean moyennage) throws AppliException;
	/**
	 * Change-enable flag paired with setSommeMoyennee, the same pattern as
	 * getFonctionsAvanceesChangeEnable.
	 */
	public boolean getSommeMoyenneeChangeEnable();

 	/**
 	 * The swap bank getter and setter declare no exception, unlike the FonctionsAvancees pair.
 	 */
 	public boolean getModeSwapBank();
 	public void setModeSwapBank(boolean val);
	public boolean getModeSwapBankEnabled();

 	public boolean getFonctionsAvancees() throws AppliException;
	public void setFonctionsAvancees(boolean val) throws AppliException;
	public boolean getFonctionsAvanceesChangeEnable();

	public void requestComputeDesc();

	/**
	 * Contrôle s'il y a calcul d'enveloppe dans le flux de données
	 * @return
	 */
	public boolean hasDoubleDigit();

	/**
	 *
	 * @param idPorte
	 * @return le temps (uS) du premier element de la porte, ou -1 si le flux n'a pas d'enveloppe
	 */
	public float getDigitStartTime(int idPorte);

	public double getOffsetRetardReception();

	/**
	 * The setter takes a flux index and an array, while the getter takes no flux.
	 */
	public double[] getEqualizationDigitalGain() throws AppliException;
	public void setEqualizationDigitalGain(int indexFlux, double val[]) throws AppliException;

}
