package fr.callarex.deviceinterface;

import fr.deli.application.errtrace.AppliException;

public interface Pulser {

	/**
	 * Setters here return a double. Where the javadoc states it, this is the resulting value in
	 * us, which need not equal the argument.
	 */
	public double setTensionGenerale(int numflux, double tension) throws AppliException;

	/**
	 * La largeur d'impulsion...
	 *
	 * @param index
	 * @param delta en us
	 * @return delta en us
	 */
	public double setLargeurPulseGenerale(int index, double delta) throws AppliException;
	/**
	 * Getters declare no exception, while their setters do.
	 */
	public double getLargeurPulseGenerale(int index);

	/**
	 *
	 * @param numflux
	 * @param idShot
	 * @param idCanal
	 * @param dt : largeur a appliquer en us
	 * @return delta en us
	 * @throws AppliException
	 */
	public double setLargeurPulseDetail(int numflux, int idShot, int idCanal, double dt) throws AppliException;
	public double getLargeurPulseDetail(int numflux, int idShot, int idCanal);
	public double[] setLargeurPulseDetail(int idShot, int idCanal, double[] dt) throws AppliException;

	/**
	 * Conversion to hardware follows ParamDef: hard = (soft - offset) / scale.
	 */
	public ParamDef getLargeurPulseUnitDef();

	public void setNbTirs(int nb);

	/**
	 *
	 * @param numflux
	 * @param idShot
	 * @param idCanal
	 * @param val
	 * @return
	 * @throws AppliException
	 */
	public double setRetardEmissionDetail(int numflux, int idShot, int idCanal, double val) throws AppliException;
	/**
	 * The array overload takes no numflux and returns a double array.
	 */
	public double[] setRetardEmissionDetail(int idShot, int idCanal, double[] dt) throws AppliException;

	public void setPastilleEmission(int numflux, int idShot, int pastille) throws AppliException;
	/**
	 * Unlike the scalar form, this one takes no idShot and passes the pastilles as one array.
	 */
	public void setPastilleEmission(int numflux, int[] pastille) throws AppliException;



	/**
	 * Set pulse burst offsets in case of a multi emission pulser
	 *
	 * @param pulseBurst type of slope emission according to the shot to apply
	 * @throws AppliException
	 */
	public void setPulseBurst(double[] pulseBurst) throws AppliException;

	/**
	 * Configuration du retard emission associé aux sequences multi channel
	 * Tableau au format [idChannel] = retard
	 * Taille doit être = au nb de channels
	 *
	 * Exemple (channel 0 et 3 actifs) pour un groupe de channel 0-n de taille 4 chaque
	 * [ 0, retard1, 0, 0, 0, retard2, ...]
	 * @param totalChannels
	 * @param shotDelay
	 * @return
	 * @throws AppliException
	 */
	public double[] setShotDelay(int totalChannels, double[] shotDelay) throws AppliException;
	/**
	 * Sets a single channel, whereas setShotDelay takes an array whose size is totalChannels.
	 */
	public double setShotDelayChannel(int idDac, int idChannel, double shotDelay) throws AppliException;

	public void setDeclenchementTrigger(boolean declenchement) throws AppliException;
	public void setDeclenchementTriggerResynch(boolean resynch);
	public boolean getDeclenchementTriggerEnable();

	/**
	 * La tension est converti par rapport de l'interface par rapport au materiel
	 * de la manière suivante
	 * <pre>
	 * 		convert(hard) = (soft - offset) / scale;
	 * =>	convert(soft) = hard * scale + offset;
	 * </pre>
	 * @return
	 */
	public ParamDef getTensionUnitDef();
	/**
	 * Same rule as the tension. For example, offset 10 and scale 2 map soft 110 to hard (110-10)/2
	 * = 50.
	 */
	public ParamDef getFrequenceUnitDef();

	public double getSeuilTensionBF();

	/** sseuil au dessus duquel la longueur d'emission déclenche une BF
	 *
	 * @return
	 */
	public double getLimiteDureeForSeuilTensionBF();

	public double getOffsetRetardEmission();

	/**
	 *
	 * @param max 0 => max; 1=> medium; 2=>wide
	 */
	public void setFrequenceTir(int max, int f) throws AppliException;

	/**
	 * return 0=>max, 1=>, 2=>
	 * @return
	 */
	public int getFrequenceTir(int numflux);

	public double getDureeTriggerMicroSec();
	
}
