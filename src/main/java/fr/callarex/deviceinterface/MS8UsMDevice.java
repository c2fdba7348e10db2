package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.callarex.multims8.MultiMs8Exception;

/**
 * Joins the ultrasonic device with the Pulser and Receiver interfaces, so one object drives both
 * emission and reception.
 */
public interface MS8UsMDevice extends UsMDevice, Pulser, Receiver {

	public Object getParam(String param, int voieNum, int sequence) throws AppliException;

	/**
	 * The scalar gate setters set one value. The array forms below pass every value for gate num
	 * in one call.
	 */
	public void setDebutPorte(String commentaire, int nb,  double debut, int num) throws AppliException;
	public void setHauteurPorte(String commentaire, int nb,  double hauteur, int num) throws AppliException;
	public void setDeltaTPorte(String commentaire, int nb,  double dt, int num) throws AppliException;
	public void setConditionStockagePorte(String commentaire, int nb,  int sortieEtat, int num) throws AppliException;
	public void setLargeurPorte(String commentaire, int numtir,  double echelle, int numporte) throws AppliException;

	/**
	 * In the array forms the gate index is always the last argument.
	 */
	public void setDebutPorte(String commentaire, double[] debut, int num) throws AppliException;
	public void setHauteurPorte(String commentaire, double[] hauteur, int num) throws AppliException;
	public void setDeltaTPorte(String commentaire, double[] dt, int num) throws AppliException;
	public void setConditionStockagePorte(String commentaire, int[] condDeltaT, int num) throws AppliException;
	public void setLargeurPorte(String commentaire, double[] largeurDelaiReception, int numPorte) throws AppliException;
	
	public EmbeddedDevice getEmbeddedDevice() throws AppliException;
	public HardAlarm getAlarmAccessor();


	public boolean getSaveReglage();

	/**
	 * Emission delay, reception delay and gain each have a separate Modified flag and Saved flag,
	 * each with its own setter.
	 */
	public boolean getDelayEmissionModified();
	public boolean getDelayReceptionModified();
	public boolean getGainModified();

	public void setDelayEmissionModified(boolean val);
	public void setDelayReceptionModified(boolean val);
	public void setGainModified(boolean val);

	public boolean getDelayEmissionSaved();
	public boolean getDelayReceptionSaved();
	public boolean getGainSaved();
	public void setDelayEmissionSaved(boolean val);
	public void setDelayReceptionSaved(boolean val);
	public void setGainSaved(boolean val);

	public void update(boolean force);

	/** Contient pour chaque element le numero de canal associé PAR SHOT
	 * numCanalElem = numChannelEmission * nbShot + numTir
	 *
	 * @param numCanalElem la liste des canaux element a convertir
	 * @return pastilles d'emission associees aux canaux
	 */
	public int[] getHardwareChannelEmission(int[] numCanalElem);

	/**
	 * Donner le numero de la pastille de reception associée a un canal de reception :
	 * numCanalElem = numCanalElement * nbShot + numTir
	 *
	 * @param numCanalElem
	 * @return le numero de la pastille de reception a activer
	 */
	public int[] getHardwareChannelReception(int[] numCanalElem);


	/**
	 * Détermine si la carte dispose d'un système de synchronisation spécifique pour les DAC.
	 *
	 * Ce système consiste à fournir une horloge synchrone et un sync signal
	 * pour cadencer la mise a jour de lineariser les signaux analogiques
	 *
	 * @return true si systeme de synchronisation specifique
	 */
	public boolean hasDacSynchro();

	/**
	 * For getHardwareChannelEmission and getHardwareChannelReception above, numCanalElem = channel
	 * * nbShot + shot. For example, with nbShot 4, channel 2 and shot 1 the index is 2*4+1 = 9.
	 */
	public boolean isVoiesElemAvailable();

	public int getNbTirsMaxAvailable();

	public boolean isGainElemAvailable();
	
	public String getCPUVersion();

	/**
	 * Positionner l'attenuateur d'entree a la valeur demandée
	 * @param val
	 * @return code erreur; 0 si pas d'erreur
	 */
	public int setAttenuateur(int val);

	/**
	 * setAttenuateur above reports failure through a nonzero return code, not an exception.
	 */
	public boolean hasAttenuateur();

	public boolean hasTriggerCoder();

	public int getCountCoders();

	public boolean hasTriggerExt();

	public int getTriggerExtCarteRevision();

	public boolean hasMoyennage();

	public boolean hasModeMixte();

	public void setReconstructionParallele(boolean value) throws AppliException;
	public boolean getReconstructionParallele();
	public boolean getReconstructionParalleleEnable();

	/**
	 * setFluxSaved sets one flux by idFlux, while getFluxSaved returns all the flags as an array.
	 */
	public void setFluxSaved(int idFlux, boolean value) throws AppliException;
	public boolean[] getFluxSaved();

	public DataDesc getEmbeddedDataDescParamsUT();

	public AutoFocusDevice getAutoFocusDevice();

	/**
	 * Averaging, rectified rate and HF rate are set per channel (numVoie).
	 */
	public void setMoyennageActif(int numVoie, boolean b) throws AppliException;
	public void setMoyennageNb(int numVoie, int b) throws AppliException;

	public void setDacNumeriqueActif(int val, boolean b) throws AppliException;
	public boolean hasDacNumerique();

	public void setCompressionActif(int val, boolean b) throws AppliException;

	public void setTauxRedresseVal(int numVoie, int val) throws AppliException;

	public void setTauxHFVal(int numVoie, int val) throws AppliException;

	public void computeDesc(boolean bForceRecompute);

	public boolean getAcquiAllOk();

	public void resetAcquiAllOk();

	public boolean hasCompression();

	public boolean hasNoiseCancelation();
	
	/**
	 * Returns Object, so callers must cast to the expected type.
	 */
	public Object getDll();

	public void setNumFirstTir(int numdsp);

	public boolean hasAnalogDacBySalvo();

	public void setConfigurationCoder(int codeur);

	public void initGestionPhases(int capteur, int focalDynamique, int offsetDebut, int offsetFin, int maxDecalage, int modeGestionPhase) throws AppliException;
	
	/**
	 * This is the only method here that declares MultiMs8Exception instead of AppliException.
	 */
	public void applySettingsWM() throws MultiMs8Exception;

	public boolean hasSynchroReception();

	public boolean hasCodeurDirectionnel();

	public boolean hasAnalogDacSynchroOnSum();

	public boolean hasDDFInParallelMode();

	public void setAverageChannelEnable(int value, boolean enabled)throws AppliException;

	public void setAverageChannelValue(int value, int channel)throws AppliException;

	public boolean hasElementaryAverageFilter();

	public int[] getElementaryAverageValues();

	public boolean isAdaptiveProcessingEnabled();

	public int getOuvertureCapteur();

	/**
	 * Declares no checked exception, unlike most setters in this interface.
	 */
	public void setNoiseCancelation(boolean enable, float value);

	public boolean hasModeTFM();

	/**
	 * The TFM mode is set for a flux, but getTFMMode and getTFMSettingsEditable read it back per
	 * 3D view.
	 */
	public void setModeTFM(int flux, ETFMMode mode, int num3dView, TFMSettingsSetter tfmSettings);
	
	public boolean isModeTFMActive(int flux);
	
	/**
	 * The APWI, APWI thickness and corrosion checks take no flux, unlike isModeTFMActive and
	 * isModeATFMActive.
	 */
	public boolean isModeAPWIActive();
	
	public boolean isModeAPWIThicknessActive();
	
	public boolean isModeTFMCorrosionActive();

	public ETFMMode getTFMMode(int num3DView);

	public boolean isModeATFMActive(int numFlux);

	public TFMSettingsSetter getTFMSettingsEditable(int num3DView);

	/**
	 * Offsets the slope of the digital DAC signal to make it match discrete values
	 * @param val
	 * @return
	 */
	public double getDacNumeriqueSlopeMin(double val);

	/**
	 * Offsets the slope of the digital DAC signal to make it match discrete values
	 * @param val
	 * @return
	 */
	public double getDacNumeriqueSlopeMax(double val);

	/**
	 * The analog slope bounds take no argument, while the digital ones adjust a given value.
	 */
	public double getDacAnalogiqueSlopeMin();

	public double getDacAnalogiqueSlopeMax();
}
